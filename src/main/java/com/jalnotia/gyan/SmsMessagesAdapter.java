/*
 * Turns the three parallel arrays set by SmsMessagesActivity into list rows, each showing a title
 * and a message rendered from HTML.
 */
package com.jalnotia.gyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmsMessagesAdapter extends BaseAdapter {

    Context context;
    public String[] SmsId;
    public String[] SmsTitle;
    public String[] SmsMessage;
    private static LayoutInflater inflater = null;

    public SmsMessagesAdapter(Context mainContext) {

        context = mainContext;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from SmsTitle alone, so SmsId and SmsMessage must be at least as long.
        // All three must be set before the list first asks for rows.
        return SmsTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return SmsTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new one otherwise.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_smsmessages, null);

        Global.setControls((LinearLayout) convertView.findViewById(R.id.smsmessageslayout));

        TextView txtSmsTitle = convertView.findViewById(R.id.txtSmsTitle);
        txtSmsTitle.setTag(SmsId[position]);
        txtSmsTitle.setText(Html.fromHtml(SmsTitle[position]));

        TextView txtSmsMessage = convertView.findViewById(R.id.txtSmsMessage);
        // Newline characters are removed outright, not turned into spaces, so words on either side
        // of a line break join. Visible breaks must come from HTML tags.
        txtSmsMessage.setText(Html.fromHtml(SmsMessage[position].replaceAll("[\n\r]", "")));

        return convertView;
    }
}
