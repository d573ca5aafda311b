package com.theartofdev.edmodo.cropper;

/** Stand-in for Android Image Cropper's view: only the crop shapes the app names. */
public class CropImageView {
    public enum CropShape { RECTANGLE, OVAL }
}
