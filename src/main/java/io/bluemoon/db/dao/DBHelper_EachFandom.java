/*
 * Defines the SQLite schema of fandom.db and moves any older copy forward to the latest version
 * through a chain of numbered steps. A fresh database gets its first tables from createNewDB under
 * their IDOL_ names and then every upgrade step in turn, so new and upgraded installs end with the
 * same schema. An existing database enters the fall-through switch in onUpgrade at its stored
 * version and runs each later step. The steps depend on their order: some alter or rename tables
 * an earlier step made, and several plain CREATE TABLE statements fail if run twice on one
 * database.
 */
package io.bluemoon.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class DBHelper_EachFandom extends DBHelperBase{
    /**
     * Only forwards its arguments; the schema work waits until a database is first opened, for
     * example by getWritableDatabase.
     */
    public DBHelper_EachFandom(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * Runs when the database has no schema yet. SQLiteOpenHelper wraps this call in a transaction
     * and sets the version only after it returns, so an exception leaves no partial tables and no
     * version number. The calls keep the onUpgrade order, with no step 5, because upgradeTo11
     * alters IDOL_Artist and upgradeTo13 renames tables made by createNewDB and earlier steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createNewDB(db);
        upgradeTo2(db);
        upgradeTo3(db);
        upgradeTo4(db);
        upgradeTo6(db);
        upgradeTo7(db);
        upgradeTo8(db);
        upgradeTo9(db);
        upgradeTo10(db);
        upgradeTo11(db);
        upgradeTo12(db);
        upgradeTo13(db);
        upgradeTo14(db);
        upgradeTo15(db);
        upgradeTo16(db);
    }


    /**
     * Called with the stored version when it is below the requested one; the case matching
     * oldVersion is the first step run. Example: oldVersion 4 lands on the empty case 4, falls
     * into case 5 and runs upgradeTo6 through upgradeTo16, while oldVersion 12 runs upgradeTo13,
     * 14, 15 and 16. A version outside 1 to 15 matches no case and changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each step falls through to the next so that all later upgrades run
        switch (oldVersion){
            case 1: upgradeTo2(db);
            case 2: upgradeTo3(db);
            case 3: upgradeTo4(db);
            case 4:
            case 5: upgradeTo6(db);
            case 6: upgradeTo7(db);
            case 7: upgradeTo8(db);
            case 8: upgradeTo9(db);
            case 9: upgradeTo10(db);
            case 10: upgradeTo11(db);
            case 11: upgradeTo12(db);
            case 12: upgradeTo13(db);
            case 13: upgradeTo14(db);
            case 14: upgradeTo15(db);
            case 15: upgradeTo16(db);
                        // The only break, after the last step; a new step needs its case and call
                        // above this line and a higher version where the helper is built.
                        break;
        }
    }

    /**
     * Builds six tables under IDOL_ names; upgradeTo13 renames all six, so these names must stay
     * as they are.
     */
    private void createNewDB(SQLiteDatabase db){
        // albumID is INT PRIMARY KEY, not INTEGER PRIMARY KEY, so it is not SQLite's rowid alias
        // and gets no automatic value; the same holds for the other int keys in this file.
        db.execSQL("CREATE TABLE `IDOL_Album` (`artistID` int," +
                "`albumID` int primary key," +
                "`albumType` text," +
                "`imageLink` text," +
                "`albumName` text," +
                "`albumArtist` text," +
                "`albumReleaseDate` text," +
                "`albumTitleSong` text);");

        // Keyed by artistPersonalID, so several rows may share one artistID; upgradeTo11 adds
        // tagPresetID and upgradeTo13 adds languageCode.
        db.execSQL("CREATE TABLE IDOL_Artist (" +
                "twitterLink TEXT," +  //user registered link
                "nameForSearch TEXT," + //for Korean language, English name. for English Language English name.
                "artistID int," +  	//top index
                "artistPersonalID int PRIMARY KEY," +
                "artistInfoURL text," +
                "name text," +
                "imageLink text," +
                "activityInfo text," + // 그룹명테이블로: 활동그룹명, 전속기간
                "groupName text," + // 그룹명테이블로: 활동그룹명, 전속기간
                "birthDay text," + //Tag, calculation 용
                "bodyInfo text," + //신장, 체중,
                "debutInfo text" +    //데뷔 앨범, 데뷔 년월일, 방송개시, 이벤트 예상일
                ");"
        );

        // One row per youtubeLink.
        db.execSQL("CREATE TABLE IDOL_FavorityYoutube (" +
                "published TEXT," +
                "playTime TEXT," +
                "titleName TEXT," +
                "youtubeLink text PRIMARY KEY" +
                ");");

        db.execSQL("CREATE TABLE IDOL_Info (" +
                "category text primary key," +
                "lastUpdateDay text" +
                ");");

        // scheduleDay alone is the key, so two rows cannot share a day even with different
        // artistID values.
        db.execSQL("CREATE TABLE IDOL_Schedule (" +
                "artistID int," +
                "scheduleDay date primary key," +
                "content TEXT" +
                ");");

        // albumID carries no foreign-key constraint, so nothing ties a song row to an album row.
        db.execSQL("CREATE TABLE IDOL_Song (" +
                "youtubeType TEXT," +
                "albumID int," +
                "songID int primary key," +
                "songName text," +
                "singerName text," +
                "gasa text," +
                "youtubeLink text" +
                ");");

    }

    /**
     * Changes nothing; a database at version 1 runs it and falls through to upgradeTo3.
     */
    private void upgradeTo2(SQLiteDatabase db){

    }
    private void upgradeTo3(SQLiteDatabase db){
        // IF EXISTS makes this a no-op when the table is absent, as on a fresh database, where
        // createNewDB never makes IDOL_UserInfo.
        db.execSQL("DROP TABLE IF EXISTS IDOL_UserInfo;");
    }
    private void upgradeTo4(SQLiteDatabase db){
        // Dropping first discards rows already in IDOL_DenyUser; the same drop-then-create in
        // steps 6, 7, 8, 12, 15 and 16 empties those tables too.
        db.execSQL("DROP TABLE IF EXISTS IDOL_DenyUser;");
        // No primary key, so the same userIndex can be stored more than once.
        db.execSQL("CREATE TABLE IDOL_DenyUser (userIndex int," +
                "name TEXT," +
                "regDate date" +
                ");");
    }
    private void upgradeTo6(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS IDOL_ScheduleAlarm;");
        // alarmIndex is INTEGER PRIMARY KEY, SQLite's rowid alias, so an insert that leaves it out
        // gets the next rowid.
        db.execSQL("CREATE TABLE IDOL_ScheduleAlarm (" +
                "alarmIndex INTEGER PRIMARY KEY," + // 알람 index
                "schedulePageIndex int," + //스케줄 DB index ==0 > daily 아니면 스케줄 index
                "scheduleRevisionIndex int," + // 등록된 달력 item index 즉 신규 추가: index 갱신 >> 기존 알람 파기 then 신규 알람 등록
                "time int" + // 알람 울린 시간
                ");");
    }

    private void upgradeTo7(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS LockScreenImage;");

        db.execSQL("CREATE TABLE LockScreenImage (" +
                "category int," + //get_category_hitory=1, mylist=2
                "filename text," +
                "flag int" + //== 0: 삭제, 1: created
                ");");


        db.execSQL("DROP TABLE IF EXISTS LsStarComment;");

        db.execSQL("CREATE TABLE LsStarComment (" +
                "scIndex int," +  //index of DB
                "start int," +
                "end int," +
                "dayOfWeek int," +  //일요일:1, 토요일:7, -1: anyday
                "target int," +	//0: Daybreak, 1: daylive
                "comment text," +
                "lastUse int," + //last used domain 번호
                "languageCode text" +
                ");");

        // Index column order matters: a lookup can use it when it constrains start, then end, and
        // so on from the left. Dropping LsStarComment above also dropped its old index, so this
        // builds it anew.
        db.execSQL("CREATE INDEX IF NOT EXISTS sedtl on LsStarComment (start, end, dayOfWeek, target, lastUse);");
    }
    private void upgradeTo8(SQLiteDatabase db){

        db.execSQL("DROP TABLE IF EXISTS BoardMessage;");

        db.execSQL("CREATE TABLE BoardMessage (" +
                "num int PRIMARY KEY," + //DB index
                "userIndex int," +
                "upImgUrl text," + //it can be null
                "name text," +
                "registTime text," +
                "content text," +
                "imageLink text," +//it can be null
                "YoutubeLink text," +//it can be null
                "SchedulePageIndex int," +//it can be null
                "parentNum int,"  + //댓글에 대한 댓글 할때 부모 댓글 번호
                "replyCount int," + //대글 갯수
                "likeCount int," +  //좋아요 갯수
                "hasFrame int," +   //댓글이 프레임을 갖고 있는지
                "star_SNS_info text" +
                ");");


        db.execSQL("DROP TABLE IF EXISTS PushedAlarm;");

        db.execSQL("CREATE TABLE PushedAlarm (" +
                "targetIndex int," + //targetDB index: 게시글 일때, 댓글 일때..
                "userImgUrl text," +
                "userName text," +
                "message text," +
                "registerTime text," +
                "category text," + //db index
                "isRead int" + 	 //읽은 상태=1
                ");");

        // flag indexes isRead alone and tc the pair targetIndex, category; the drop of PushedAlarm
        // above removed any older copies.
        db.execSQL("CREATE INDEX IF NOT EXISTS flag on PushedAlarm (isRead);");
        db.execSQL("CREATE INDEX IF NOT EXISTS tc on PushedAlarm (targetIndex, category);");
    }

    private void upgradeTo9(SQLiteDatabase db){
        // Plain CREATE TABLE with no drop and no IF NOT EXISTS, so it throws SQLException if the
        // table exists; the step must run once per database, as the switch and onCreate arrange.
        db.execSQL("CREATE TABLE BoardMessageAlarmDeny (" +
                "messageIndex int PRIMARY KEY," + //DB index
                "flag int" + //알람 거부
                ");");
    }

    private void upgradeTo10(SQLiteDatabase db){
        // artistID is TEXT here; upgradeTo13 drops this table and makes Note with artistID INT, so
        // its rows are not carried over.
        db.execSQL("CREATE TABLE IDOL_Note (" +
                "noteID INT PRIMARY KEY," + //DB index
                "artistID TEXT," +
                "senderDBID INT," +
                "receiverDBID INT,"  +
                "senderName TEXT," +
                "receiverName TEXT," +
                "senderImgUrl TEXT," +
                "receiverImgUrl TEXT," +
                "content TEXT," +
                "sendTime TEXT," +
                "status INT" +
                ");");

        db.execSQL("CREATE TABLE IDOL_NoteDeny (" +
                "partnerID int PRIMARY KEY," + //DB index
                "flag int" + //알람 거부
                ");");
    }
    private void upgradeTo11(SQLiteDatabase db){
        // The spelling of this table name must match the RENAME in upgradeTo13 exactly.
        db.execSQL("CREATE TABLE IDOL_ArtistImageCatogrizatoin (" +
                "imageID INT PRIMARY KEY," + //DB index
                "tagPresetIDList TEXT," + //, 로 구분된 tagPreset 리스트
                "regDate datetime" +
                ");");

        db.execSQL("CREATE TABLE IDOL_ArtistImageCatogrizatoinPending (" +
                "imageID INT PRIMARY KEY," + //DB index
                "tagPresetIDList TEXT" + //, 로 구분된 index 리스트
                ");");

        db.execSQL("CREATE TABLE IDOL_Report (" +
                "targetID INT PRIMARY KEY," + //DB index
                "eReacion INT," + //게시글 , 댓글, 멤버
                "eReportType INT," +
                "regDate datetime" +
                ");");

        // Rows already in IDOL_Artist get NULL tagPresetID; this must stay before upgradeTo13,
        // which renames the table to Artist.
        db.execSQL("ALTER TABLE  IDOL_Artist ADD  tagPresetID INT;");
    }

    private void upgradeTo12(SQLiteDatabase db){
        // IDOL_FandomList lasts only until upgradeTo13, which drops it and creates FandomList with
        // name in place of teamName plus counters and search fields.
        db.execSQL("DROP TABLE IF EXISTS IDOL_FandomList;");
        db.execSQL("CREATE TABLE IDOL_FandomList (" +
                "introduceApp TEXT," +
                "storeLink TEXT," +
                "artistID int PRIMARY KEY, " +
                "teamName text," +
                "imageLink text," +
                "debutInfo text," +
                "teamInfo text," +
                "isMan int," +
                "isGroup int," +
                "registrationDate TEXT," +
                "popularityRating int" +
                ");");

        db.execSQL("DROP TABLE IF EXISTS IDOL_RecommendApp;");
        // No primary key, so duplicate rows are allowed.
        db.execSQL("CREATE TABLE IDOL_RecommendApp (" +
                "introduceApp TEXT," +
                "artistID int," +
                "countryCode TEXT," +
                "rank int," +
                "imageLink TEXT," +
                "appName TEXT," +
                "madeBy TEXT," +
                "regDate TEXT," +
                "price int," +
                "storeLink text" +
                ");");
    }

    private void upgradeTo13(SQLiteDatabase db){
        // Each RENAME keeps the rows but needs its source table, made by createNewDB or steps 4,
        // 6, 10, 11 and 12; a missing one throws SQLException and the open transaction rolls the
        // whole upgrade back.
        db.execSQL("ALTER TABLE IDOL_DenyUser RENAME TO DenyUser;");
        db.execSQL("ALTER TABLE IDOL_Album RENAME TO Album;");
        db.execSQL("ALTER TABLE IDOL_Artist RENAME TO Artist;");
        // Must follow the rename above, since it names the new Artist table; existing rows get
        // NULL languageCode.
        db.execSQL("ALTER TABLE Artist ADD languageCode TEXT;");
        db.execSQL("ALTER TABLE IDOL_FavorityYoutube RENAME TO FavorityYoutube;");
        db.execSQL("ALTER TABLE IDOL_Info RENAME TO Info;");
        db.execSQL("ALTER TABLE IDOL_Schedule RENAME TO Schedule;");
        db.execSQL("ALTER TABLE IDOL_Song RENAME TO Song;");

        db.execSQL("ALTER TABLE IDOL_ScheduleAlarm RENAME TO ScheduleAlarm;");

        // Existing PushedAlarm rows get NULL artistID and artistName.
        db.execSQL("ALTER TABLE PushedAlarm ADD artistID INT;");
        db.execSQL("ALTER TABLE PushedAlarm ADD artistName TEXT;");

        db.execSQL("DROP TABLE IF EXISTS IDOL_Note;");
        db.execSQL("CREATE TABLE Note (" +
                "noteID INT PRIMARY KEY," + //DB index
                "artistID INT," +
                "senderDBID INT," +
                "receiverDBID INT,"  +
                "senderName TEXT," +
                "receiverName TEXT," +
                "senderImgUrl TEXT," +
                "receiverImgUrl TEXT," +
                "content TEXT," +
                "sendTime TEXT," +
                "status INT" +
                ");");

        db.execSQL("ALTER TABLE IDOL_NoteDeny RENAME TO NoteDeny;");
        db.execSQL("ALTER TABLE IDOL_ArtistImageCatogrizatoin RENAME TO ArtistImageCatogrizatoin;");
        db.execSQL("ALTER TABLE IDOL_ArtistImageCatogrizatoinPending RENAME TO ArtistImageCatogrizatoinPending;");
        db.execSQL("ALTER TABLE IDOL_Report RENAME TO Report;");

        db.execSQL("DROP TABLE IF EXISTS IDOL_FandomList;");
        // Keyed by artistID, so each artist ID has at most one row.
        db.execSQL("CREATE TABLE FandomList (" +
                "introduceApp TEXT," +
                "storeLink TEXT," +
                "artistID int PRIMARY KEY, " +
                "name text," +
                "imageLink text," +
                "debutInfo text," +
                "teamInfo text," +
                "isMan int," +
                "isGroup int," +
                "registrationDate TEXT," +
                "popularityRating int," +
                "dailyVisit int," +
                "dailyMessage int," +
                "dailyShare int," +
                "dailyLike int," +
                "weeklyVisit int," +
                "weeklyMessage int," +
                "weeklyShare int," +
                "weeklyLike int," +
                "searchKeyword TEXT," +
                "languageCode TEXT" +
                ");");

        db.execSQL("ALTER TABLE IDOL_RecommendApp RENAME TO RecommendApp;");
        // This table and the two after it are created without IF NOT EXISTS, so this step too can
        // run only once.
        db.execSQL("CREATE TABLE VoiceCollection (" +
                "voiceCollectionID INT PRIMARY KEY," + //DB index
                "artistID INT," +
                "content TEXT," +
                "audioLink TEXT," +
                "imageLink TEXT," +
                "artistName TEXT," +
                "userName TEXT " +
                ");");

        db.execSQL("CREATE TABLE ArtistVoiceCatogrizatoinPending (" +
                "voiceID INT PRIMARY KEY," + //DB index
                "tagPresetIDList TEXT" + //, 로 구분된 index 리스트
                ");");

        db.execSQL("CREATE TABLE Addicted (" +
                "artistID int PRIMARY KEY," + //DB index
                "artistName TEXT," +
                "userName TEXT," +
                "imgUrl TEXT," +
                "isMan INT," +
                "registerTime DATETIME," +
                "state INT" +
                ");");

    }

    private void upgradeTo14(SQLiteDatabase db){
        // Needs VoiceCollection from upgradeTo13; existing rows get NULL tagPresetID.
        db.execSQL("ALTER TABLE VoiceCollection ADD  tagPresetID INT;");
    }

    private void upgradeTo15(SQLiteDatabase db){
        // lock themes: the columns in the order LockThemeHelper.createLockThemeDTOByCursor reads them
        db.execSQL("DROP TABLE IF EXISTS LockTheme;");
        // lockID is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert omits
        // it; messageID in LockMessage works the same way.
        db.execSQL("CREATE TABLE LockTheme (" +
                "lockID INTEGER PRIMARY KEY," +
                "dbIndex int," + //order in the list
                "userID int," +
                "title TEXT," +
                "createDate TEXT," +
                "updateDate TEXT," +
                "bgImages TEXT," + //JSON array of {filename, isSelect}
                "buttonImages TEXT," + //JSON array of {filename, isSelect}
                "starProfile TEXT," +
                "clockStyle TEXT," + //JSON {type, pos}
                "balloonStyle TEXT," + //JSON {isShow, callMyName, callStarName, type, gender}
                "download int" +
                ");");

        // lock-screen messages: the columns in the order LockThemeHelper.createLockMessageDTOByCursor reads them
        db.execSQL("DROP TABLE IF EXISTS LockMessage;");
        db.execSQL("CREATE TABLE LockMessage (" +
                "messageID INTEGER PRIMARY KEY," +
                "message TEXT," +
                "day TEXT," + //JSON array of days
                "weather TEXT," + //JSON array of weathers
                "startTime int," + //minutes of the day
                "endTime int" +
                ");");
    }

    private void upgradeTo16(SQLiteDatabase db){
        // star-time alarms: which of a member's two daily star times (AM, PM) ring
        db.execSQL("DROP TABLE IF EXISTS StarTimeAlarm;");
        // Keyed by artistPersonalID, so each one has at most one row; both alarm flags are stored
        // as ints.
        db.execSQL("CREATE TABLE StarTimeAlarm (" +
                "artistPersonalID int PRIMARY KEY," +
                "artistID int," +
                "tagPresetID int," +
                "isAlarmAM int," +
                "isAlarmPM int" +
                ");");
    }
}
