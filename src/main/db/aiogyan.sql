-- The shipped database (asset aiogyan.db); the build makes it with sqlite3.
-- Dates are stored as 'yyyy-MM-dd HH:mm:ss'.

CREATE TABLE DailyGyan (GyanId INTEGER PRIMARY KEY, GyanText TEXT);
WITH RECURSIVE day(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM day WHERE n < 366),
gyan(i, t) AS (VALUES
    (0, 'Knowledge grows when it is shared.'),
    (1, 'A promise kept today is trust earned tomorrow.'),
    (2, 'Plan for the family before the need arrives.'),
    (3, 'Small steps every day make a long journey short.'),
    (4, 'Listen first, then advise.'),
    (5, 'Honest work needs no advertisement.'),
    (6, 'Save a little today for a safer tomorrow.'))
INSERT INTO DailyGyan SELECT n, t FROM day JOIN gyan ON i = (n - 1) % 7;

CREATE TABLE IndustryNews (RecId INTEGER PRIMARY KEY, NewsId INTEGER, NewsTitle TEXT, ShortDescription TEXT,
    PublishedDate TEXT, NewsSource TEXT, Hide INTEGER DEFAULT 0, Old INTEGER DEFAULT 0, Gyan INTEGER DEFAULT 0);
INSERT INTO IndustryNews (RecId, NewsId, NewsTitle, ShortDescription, PublishedDate, NewsSource, Hide, Old, Gyan) VALUES
    (101, 1, 'Insurance week begins', 'Agents meet across the country.', '2026-01-05 10:00:00', 'Daily Times', 0, 0, 0),
    (102, 2, 'New term plan announced', 'A simple plan for young families.', '2026-01-12 10:00:00', 'Money News', 0, 0, 0),
    (103, 3, 'Claim settlement ratio improves', 'More claims settled within a month.', '2026-02-02 10:00:00', 'Daily Times', 0, 0, 0),
    (104, 4, 'Premium payment goes online', 'Pay premiums from home.', '2026-02-20 10:00:00', 'Tech Post', 0, 0, 0),
    (105, 5, 'Agent''s guide to health cover', 'What to tell a first-time buyer.', '2026-03-08 10:00:00', 'Money News', 0, 0, 0),
    (106, 6, 'Pension plans in demand', 'Savers look at annuities again.', '2026-03-30 10:00:00', 'Daily Times', 0, 0, 0),
    (107, 7, 'Training camp for new agents', 'Two days of product lessons.', '2026-04-14 10:00:00', 'Agent Voice', 0, 0, 0),
    (108, 8, 'Bonus rates declared', 'Policyholders gain this year.', '2026-05-01 10:00:00', 'Money News', 0, 0, 0),
    (109, 9, 'Rural cover expands', 'Micro plans reach more villages.', '2026-06-10 10:00:00', 'Daily Times', 0, 0, 0),
    (110, 10, 'Tax rules for policies explained', 'Which premiums save tax.', '2026-07-07 10:00:00', 'Tax Desk', 0, 0, 0),
    (111, 11, 'Digital policy documents', 'Policies now arrive by e-mail.', '2026-08-18 10:00:00', 'Tech Post', 0, 0, 0),
    (112, 12, 'Festival offers for agents', 'Incentives for the season.', '2026-09-25 10:00:00', 'Agent Voice', 0, 0, 0),
    (113, 13, 'Withdrawn story', 'This story was hidden.', '2026-10-01 10:00:00', 'Daily Times', 1, 0, 0),
    (114, 14, 'Old story', 'This story is archived.', '2026-10-02 10:00:00', 'Daily Times', 0, 1, 0),
    (115, 15, 'Gyan story', 'This story is a thought.', '2026-10-03 10:00:00', 'Daily Times', 0, 0, 1);

CREATE TABLE LICCirculars (RecId INTEGER PRIMARY KEY, InfoId INTEGER, CircularTitle TEXT, ShortDescription TEXT,
    PublishedDate TEXT, Hide INTEGER DEFAULT 0);
INSERT INTO LICCirculars (RecId, InfoId, CircularTitle, ShortDescription, PublishedDate, Hide) VALUES
    (301, 1, 'Revival campaign', 'Lapsed policies may be revived.', '2026-01-03 09:00:00', 0),
    (302, 2, 'Office timings', 'Branches open at ten.', '2026-01-21 09:00:00', 0),
    (303, 3, 'New proposal form', 'Use the revised form from March.', '2026-02-11 09:00:00', 0),
    (304, 4, 'KYC update', 'Collect address proof again.', '2026-03-02 09:00:00', 0),
    (305, 5, 'Loan interest rate', 'Policy loan rate revised.', '2026-03-28 09:00:00', 0),
    (306, 6, 'Agent''s commission', 'Commission paid monthly.', '2026-04-19 09:00:00', 0),
    (307, 7, 'Holiday list', 'Holidays for the year.', '2026-05-06 09:00:00', 0),
    (308, 8, 'Medical limits', 'Non-medical limits raised.', '2026-06-15 09:00:00', 0),
    (309, 9, 'Nominee rules', 'Nomination forms updated.', '2026-07-22 09:00:00', 0),
    (310, 10, 'Online payments', 'Receipts sent by SMS.', '2026-08-09 09:00:00', 0),
    (311, 11, 'Year end closing', 'Accounts close on 31 March.', '2026-09-30 09:00:00', 0),
    (312, 12, 'Cancelled circular', 'This circular was hidden.', '2026-10-10 09:00:00', 1);

CREATE TABLE LICFormsNew (RecId INTEGER PRIMARY KEY, FormCatId INTEGER, FormNumber TEXT, FormTitle TEXT, Hide INTEGER DEFAULT 0);
INSERT INTO LICFormsNew (RecId, FormCatId, FormNumber, FormTitle, Hide) VALUES
    (401, 1, '300', 'Proposal form for life cover', 0),
    (402, 1, '340', 'Proposal form for child plans', 0),
    (403, 1, '', 'Moral hazard report', 0),
    (404, 1, '999', 'Withdrawn proposal form', 1),
    (405, 3, '3783', 'Death claim form', 0),
    (406, 3, '3801', 'Maturity claim discharge', 0),
    (407, 4, '5074', 'Change of address', 0);

CREATE TABLE LICForms (RecId INTEGER PRIMARY KEY, SortOrder INTEGER);
CREATE TABLE Marketing (RecId INTEGER PRIMARY KEY, SortOrder INTEGER);

CREATE TABLE SMSMessagesNew (SmsId INTEGER PRIMARY KEY, SmsTitle TEXT, SmsMessage TEXT, Hide INTEGER DEFAULT 0);
INSERT INTO SMSMessagesNew (SmsId, SmsTitle, SmsMessage, Hide) VALUES
    (1, 'Happy birthday! May the year ahead keep you safe.', 'Birthday wish', 0),
    (2, 'Your premium is due this week. Pay on time to stay covered.', 'Premium reminder', 0),
    (3, 'Wishing your family a bright and happy Diwali.', 'Diwali greeting', 0),
    (4, 'This message was hidden.', 'Hidden', 1);

CREATE TABLE Festival (FestType INTEGER PRIMARY KEY, FestName TEXT, ImageFileName TEXT, SortOrder INTEGER);
INSERT INTO Festival (FestType, FestName, ImageFileName, SortOrder) VALUES
    (0, 'Festivals', 'thumb_festival.png', 1),
    (4, 'Special Days', 'thumb_festival.png', 2),
    (2, 'Wishes', 'thumb_festival.png', 3);

CREATE TABLE FestivalThumbs (FestType INTEGER, FestCode INTEGER PRIMARY KEY, FestName TEXT, FestDate TEXT, ImageFileName TEXT);
INSERT INTO FestivalThumbs (FestType, FestCode, FestName, FestDate, ImageFileName) VALUES
    (0, 1, 'Diwali', '2000-10-26 00:00:00', 'thumb_festival.jpg'),
    (0, 2, 'Holi', '2099-03-10 00:00:00', 'thumb_festival.jpg'),
    (0, 6, 'Festival without greetings', '2099-01-01 00:00:00', 'thumb_festival.jpg'),
    (4, 3, 'Teachers Day', '2001-09-05 00:00:00', 'thumb_festival.jpg'),
    (4, 4, 'Insurance Day', '2098-06-28 00:00:00', 'thumb_festival.jpg'),
    (2, 5, 'Birthday', '2000-01-01 00:00:00', 'thumb_festival.jpg');

CREATE TABLE GreetingThumbs (FestCode INTEGER, FestName TEXT, FestImagId INTEGER PRIMARY KEY, ImageFileName TEXT, Hide INTEGER DEFAULT 0);
INSERT INTO GreetingThumbs (FestCode, FestName, FestImagId, ImageFileName, Hide) VALUES
    (1, 'Happy Diwali', 11, 'thumb_greeting.png', 0),
    (1, '', 12, 'thumb_greeting.png', 0),
    (1, 'Hidden greeting', 13, 'thumb_greeting.png', 1),
    (2, 'Happy Holi', 21, 'thumb_greeting.png', 0),
    (3, 'Thank you, teacher', 31, 'thumb_greeting.png', 0),
    (4, 'Stay insured', 41, 'thumb_greeting.png', 0),
    (5, 'Happy birthday', 51, 'thumb_greeting.png', 0);

CREATE TABLE GreetingImage (FestImagId INTEGER PRIMARY KEY, ImageFileName TEXT);
INSERT INTO GreetingImage (FestImagId, ImageFileName) VALUES
    (11, 'diwali1.jpg'), (12, 'diwali2.jpg'), (13, 'diwali3.jpg'), (21, 'holi1.jpg'),
    (31, 'teachers1.jpg'), (41, 'insurance1.jpg'), (51, 'birthday1.jpg');

CREATE TABLE MarketingThumbs (BrocType INTEGER, LangType INTEGER, BrocImagId INTEGER PRIMARY KEY, BrocTitle TEXT,
    BrocDate TEXT, ImageFileName TEXT, Hide INTEGER DEFAULT 0, SortOrder INTEGER);
INSERT INTO MarketingThumbs (BrocType, LangType, BrocImagId, BrocTitle, BrocDate, ImageFileName, Hide, SortOrder) VALUES
    (1, 1, 201, 'Secure your family', '', 'thumb_poster.png', 0, 1),
    (1, 1, 202, 'Hidden poster', '', 'thumb_poster.png', 1, 2),
    (1, 2, 203, 'Parivar ki suraksha', '', 'thumb_poster.png', 0, 1),
    (3, 1, 204, 'Become an agent', '', 'thumb_poster.png', 0, 1),
    (3, 2, 205, 'Agent baniye', '', 'thumb_poster.png', 0, 1),
    (101, 1, 206, 'Quote on savings', '', 'thumb_poster.png', 0, 1),
    (101, 2, 207, 'Bachat par vichar', '', 'thumb_poster.png', 0, 1),
    (103, 1, 208, 'Walk every day', '', 'thumb_poster.png', 0, 1),
    (103, 2, 209, 'Roz chaliye', '', 'thumb_poster.png', 0, 1),
    (104, 1, 210, 'Plan poster one', '01-Jan-2026', 'thumb_poster.png', 0, 1),
    (104, 1, 211, 'Plan poster two', '01-Feb-2026', 'thumb_poster.png', 0, 2),
    (104, 2, 212, 'Yojana poster', '', 'thumb_poster.png', 0, 1),
    (105, 1, 213, 'Concept one', '', 'thumb_poster.png', 0, 1),
    (105, 1, 214, 'Concept two', '', 'thumb_poster.png', 0, 2),
    (105, 2, 215, 'Avdharna', '', 'thumb_poster.png', 0, 1);

CREATE TABLE MarketingImage (ImageId INTEGER PRIMARY KEY, ImageFileName TEXT);
INSERT INTO MarketingImage (ImageId, ImageFileName) SELECT BrocImagId, 'poster' || BrocImagId || '.jpg' FROM MarketingThumbs;

CREATE TABLE todos (_id INTEGER PRIMARY KEY, title TEXT, priority INTEGER);
