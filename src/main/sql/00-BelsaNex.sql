-- Schema of assets/BelsaNex.db, the database ExternalDbOpenHelper copies on first start.
-- Build: sqlite3 BelsaNex.db < BelsaNex.sql (content rows come from the other files in this folder).
-- Column names and order follow the Java readers: several read by position (cursor.getXxx(n)),
-- and SQLiteCursor.getColumnIndex is case-sensitive, so names keep the code's spelling.

-- Must equal GlobalVariables.APP_DB_VERSION: 0 makes every start recopy the asset,
-- a higher value makes the open fail.
PRAGMA user_version = 26;

-- Android's own locale table; opening read-write creates it if absent, shipped as usual.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata (locale) VALUES ('en_US');


-- ---------------------------------------------------------------- users, login, licences

-- Order of the positional constructor AppUser(Cursor), not the entity's field order.
CREATE TABLE app_user (
    userid           TEXT,
    email            TEXT PRIMARY KEY,
    registrationtype INTEGER,
    password         TEXT,
    username         TEXT,
    isteacher        INTEGER,
    gender           INTEGER,
    mood             TEXT,
    country          TEXT,
    city             TEXT,
    birthdate        TEXT,
    mobile           TEXT,
    image            TEXT,
    dataisvisible    INTEGER,
    createdate       TEXT
);

CREATE TABLE app_login (
    userid    TEXT PRIMARY KEY,
    logindate TEXT
);

CREATE TABLE app_login_counter (
    userid  TEXT PRIMARY KEY,
    counter INTEGER
);

CREATE TABLE app_license (
    userid     TEXT PRIMARY KEY,
    licenseid  TEXT,
    createdate TEXT
);

-- AppDatabaseChangeResource reads column 0 as userid, 1 as modedate.
CREATE TABLE app_database_change (
    userid   TEXT PRIMARY KEY,
    modedate TEXT
);

CREATE TABLE app_subscriptions (
    userid     TEXT PRIMARY KEY,
    device     TEXT,
    type       TEXT,
    createdate TEXT
);

-- AppCoupon lives in Firebase only; table kept for the entity. "limit" is a keyword, so quoted.
CREATE TABLE app_coupon (
    code    TEXT,
    "limit" INTEGER,
    number  INTEGER
);


-- ---------------------------------------------------------------- profile: countries, states, cities

-- AppCountryResource takes the name from column 2.
CREATE TABLE app_countries (
    countryid INTEGER PRIMARY KEY,
    sortname  TEXT,
    name      TEXT,
    phonecode INTEGER
);

CREATE TABLE app_state (
    stateid   INTEGER PRIMARY KEY,
    countryid INTEGER,
    name      TEXT
);

-- AppCityResource takes the name from column 1.
CREATE TABLE app_cities (
    cityid  INTEGER PRIMARY KEY,
    name    TEXT,
    stateid INTEGER
);


-- ---------------------------------------------------------------- results and statistics

CREATE TABLE app_user_result (
    resultid     INTEGER PRIMARY KEY AUTOINCREMENT,
    teacherid    TEXT,
    classid      TEXT,
    lessonid     TEXT,
    userid       TEXT,
    moduleid     TEXT,
    itemid       INTEGER,
    questionid   INTEGER,
    answerid     TEXT,
    goodanswerid TEXT,
    status       INTEGER,
    createdate   TEXT
);

-- Entity AppUserResultUser names a Firebase node; no local reader or writer.
CREATE TABLE app_user_result_user (
    resultid     INTEGER PRIMARY KEY AUTOINCREMENT,
    teacherid    TEXT,
    classid      TEXT,
    lessonid     TEXT,
    userid       TEXT,
    moduleid     TEXT,
    itemid       INTEGER,
    questionid   INTEGER,
    answerid     TEXT,
    goodanswerid TEXT,
    status       INTEGER,
    createdate   TEXT
);

-- Read by position: userid, moduleid, resultstate, then A1 A2 B1 B2 C1.
CREATE TABLE app_user_result_stat (
    userid      TEXT,
    moduleid    TEXT,
    resultstate TEXT,
    A1          INTEGER,
    A2          INTEGER,
    B1          INTEGER,
    B2          INTEGER,
    C1          INTEGER,
    PRIMARY KEY (userid, moduleid, resultstate)
);


-- ---------------------------------------------------------------- friends

-- Read by position 0-8 (AppUserResource.getFriends, StcClassUserConnectionResource.getByCursor).
CREATE TABLE frd_friend (
    friendid     INTEGER PRIMARY KEY AUTOINCREMENT,
    userid       TEXT,
    frienduserid TEXT,
    friendname   TEXT,
    friendemail  TEXT,
    friendimage  TEXT,
    isapproved   INTEGER,
    approveddate TEXT,
    createdate   TEXT
);


-- ---------------------------------------------------------------- irregular verbs

-- getVerbsBySearchFilter reads verbid, level, forms by position; the translation columns are
-- looked up by the lower-cased language name.
CREATE TABLE irv_verbs (
    verbid     INTEGER PRIMARY KEY,
    level      TEXT,
    forms      TEXT,
    license    TEXT,
    hungarian  TEXT,
    italian    TEXT,
    french     TEXT,
    german     TEXT,
    portuguese TEXT,
    spanish    TEXT
);

-- getFormsList reads formid (0) and form, word, sample, label (2-5) by position.
CREATE TABLE irv_verbforms (
    formid  INTEGER PRIMARY KEY,
    verbid  INTEGER,
    form    TEXT,
    word    TEXT,
    sample  TEXT,
    label   TEXT,
    ame_bre INTEGER,
    rare    INTEGER
);

-- Read by position: verbid, definition.
CREATE TABLE irv_definition (
    verbid     INTEGER,
    definition TEXT
);

-- Read by position: userid, verbid.
CREATE TABLE irv_favourites (
    userid TEXT,
    verbid INTEGER,
    PRIMARY KEY (userid, verbid)
);


-- ---------------------------------------------------------------- grammar

CREATE TABLE grm_topic (
    grmid    INTEGER PRIMARY KEY,
    levels   TEXT,
    number   INTEGER,
    title    TEXT,
    sentence TEXT,
    license  TEXT
);

-- Read by position: grmid, expid, orders, descriptions, licence.
CREATE TABLE grm_explanation (
    grmid        INTEGER,
    expid        INTEGER,
    orders       INTEGER,
    descriptions TEXT,
    licence      TEXT
);

-- Read by position: grmid, expid, explineid, orders, descriptions, licence.
CREATE TABLE grm_explanation_line (
    grmid        INTEGER,
    expid        INTEGER,
    explineid    INTEGER,
    orders       INTEGER,
    descriptions TEXT,
    licence      TEXT
);

-- "license" as GrmQuestionResource reads it.
CREATE TABLE grm_questions (
    grmid    INTEGER,
    questid  INTEGER,
    refexpid INTEGER,
    type     TEXT,
    question TEXT,
    license  TEXT
);

CREATE TABLE grm_question_line (
    grmid       INTEGER,
    questid     INTEGER,
    questlineid INTEGER,
    question    TEXT,
    good        INTEGER,
    license     TEXT
);

-- Car mode (GrmQuestionResource.getPlayList) reads full-text-search shadow tables, columns named
-- c<n><column>. Plain views over the real tables; no column may be called plain "license",
-- because that query's WHERE means its result alias "license".
CREATE VIEW grm_topic_content AS
    SELECT rowid    AS docid,
           grmid    AS c0grmid,
           levels   AS c1levels,
           number   AS c2number,
           title    AS c3title,
           sentence AS c4sentence,
           license  AS c5license
    FROM grm_topic;

CREATE VIEW grm_questions_content AS
    SELECT rowid    AS docid,
           grmid    AS c0grmid,
           questid  AS c1questid,
           refexpid AS c2refexpid,
           type     AS c3type,
           question AS c4question,
           license  AS c5license
    FROM grm_questions;

CREATE VIEW grm_question_line_content AS
    SELECT rowid       AS docid,
           grmid       AS c0grmid,
           questid     AS c1questid,
           questlineid AS c2questlineid,
           question    AS c3question,
           good        AS c4good,
           license     AS c5license
    FROM grm_question_line;


-- ---------------------------------------------------------------- study centre

-- Columns as StcSchoolResource reads them by name; StcSchoolEdit saves new schools with a null id.
CREATE TABLE stc_school (
    schoolid    INTEGER PRIMARY KEY AUTOINCREMENT,
    code        TEXT,
    schoolname  TEXT,
    descript    TEXT,
    userid      TEXT,
    isavailable INTEGER,
    createdate  TEXT
);

CREATE TABLE stc_class (
    classid     INTEGER PRIMARY KEY AUTOINCREMENT,
    title       TEXT,
    code        TEXT,
    descript    TEXT,
    userid      TEXT,
    teachername TEXT,
    schoolcode  TEXT,
    ispublic    INTEGER,
    isavailable INTEGER,
    createdate  TEXT,
    connections INTEGER,
    simplecode  TEXT
);

-- Read by position: clcid, userid, classcode, lessoncode, isavailable, duedate, createdate.
CREATE TABLE stc_class_lesson_connection (
    clcid       INTEGER PRIMARY KEY AUTOINCREMENT,
    userid      TEXT,
    classcode   TEXT,
    lessoncode  TEXT,
    isavailable INTEGER,
    duedate     TEXT,
    createdate  TEXT
);

-- CLASSCODE upper case: read with getColumnIndex("CLASSCODE").
CREATE TABLE stc_class_public_user_connection (
    cpucuid     INTEGER PRIMARY KEY AUTOINCREMENT,
    userid      TEXT,
    owneruserid TEXT,
    CLASSCODE   TEXT,
    createdate  TEXT
);

-- Read by position: cucid, userid, classcode, connecteduserid, isapproved, approveddate, createdate.
CREATE TABLE stc_class_user_connection (
    cucid           INTEGER PRIMARY KEY AUTOINCREMENT,
    userid          TEXT,
    classcode       TEXT,
    connecteduserid TEXT,
    isapproved      INTEGER,
    approveddate    TEXT,
    createdate      TEXT
);

-- Read by position: cucuid, userid, classcode, owneruserid, createdate.
CREATE TABLE stc_class_user_connection_user (
    cucuid      INTEGER PRIMARY KEY AUTOINCREMENT,
    userid      TEXT,
    classcode   TEXT,
    owneruserid TEXT,
    createdate  TEXT
);

-- Read by position 0-8 in this order.
CREATE TABLE stc_explanation (
    teacherexplanationid INTEGER PRIMARY KEY AUTOINCREMENT,
    code                 TEXT,
    title                TEXT,
    descript             TEXT,
    explanation          TEXT,
    levels               TEXT,
    userid               TEXT,
    isavailable          INTEGER,
    createdate           TEXT
);

CREATE TABLE stc_lesson (
    lessonid    INTEGER PRIMARY KEY AUTOINCREMENT,
    code        TEXT,
    title       TEXT,
    descript    TEXT,
    levels      TEXT,
    userid      TEXT,
    isavailable INTEGER,
    istest      INTEGER,
    createdate  TEXT
);

CREATE TABLE stc_lesson_content (
    lessoncontentid INTEGER PRIMARY KEY AUTOINCREMENT,
    lessoncode      TEXT,
    userid          TEXT,
    modulecode      TEXT,
    itemid          TEXT,
    createdate      TEXT
);

-- "lessoncontentiquestid" is the code's spelling.
CREATE TABLE stc_lesson_content_question (
    lessoncontentiquestid INTEGER PRIMARY KEY AUTOINCREMENT,
    userid                TEXT,
    lessoncode            TEXT,
    modulecode            TEXT,
    itemid                TEXT,
    questid               TEXT,
    createdate            TEXT
);

CREATE TABLE stc_message (
    messageid         INTEGER PRIMARY KEY AUTOINCREMENT,
    code              TEXT,
    userid            TEXT,
    touserid          TEXT,
    togroupcode       TEXT,
    parentmessagecode TEXT,
    ispublic          INTEGER,
    isread            INTEGER,
    readdate          TEXT,
    msgdirection      TEXT,
    type              TEXT,
    title             TEXT,
    message           TEXT,
    sendername        TEXT,
    senderemail       TEXT,
    createdate        TEXT
);


-- ---------------------------------------------------------------- rows for the profile screen

INSERT INTO app_countries (countryid, sortname, name, phonecode) VALUES
    (1, 'HU', 'Hungary',        36),
    (2, 'GB', 'United Kingdom', 44),
    (3, 'PT', 'Portugal',       351);

INSERT INTO app_state (stateid, countryid, name) VALUES
    (1, 1, 'Budapest'),
    (2, 1, 'Pest'),
    (3, 2, 'England'),
    (4, 2, 'Scotland'),
    (5, 3, 'Lisboa'),
    (6, 3, 'Porto');

INSERT INTO app_cities (cityid, name, stateid) VALUES
    (1,  'Budapest',   1),
    (2,  'Szentendre', 2),
    (3,  'Dunakeszi',  2),
    (4,  'London',     3),
    (5,  'Manchester', 3),
    (6,  'Edinburgh',  4),
    (7,  'Glasgow',    4),
    (8,  'Lisbon',     5),
    (9,  'Sintra',     5),
    (10, 'Porto',      6),
    (11, 'Matosinhos', 6);
