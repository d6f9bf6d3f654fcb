/*
 * Keys and operation names for user-analysis records sent to the server. The keys name the fields
 * of a record, and the operation names are path segments appended to CommonConstant's analysis
 * URLs.
 */
package com.pelsavio.amway.boku.logic.constant;

public interface UserAnalysisConstant extends CommonConstant{
    String ADA = "ada";
    String VIDEO_ID = "video_id";

    String OPERATION_TYPE = "operation_type";

    /**
     * The constant name differs from its value; "mac_url" is the same string as
     * VideoDBConstant.MAC_URL, just as VIDEO_TITLE's "video_name" equals
     * VideoDBConstant.VIDEO_NAME.
     */
    String MAC_ADDRESS = "mac_url";
    String LOCAL_TIME = "local_time";
    String LABEL_STR = "label_str";
    String NEW_NAME = "new_name";
    String LIST_SEQUENCE = "list_sequence";
    String VIDEO_SEQUENCE = "video_sequence";
    String PLAY_TIME = "play_time";
    String PLAY_MODE = "play_mode";
    String VIDEO_TITLE = "video_name";
    String VIDEO_FORMAT = "video_format";
    String SEARCH_WORD = "key_word";
    String PLAYLIST_NAME = "playlist_name";
    String shareType = "channel";
    String INSERT_FAVOR_RECORDS = "insertFavorRecords";
    String INSERT_DOWN_RECORDS = "insertDownRecords";
    /**
     * Equals the segment SEARCHCH_KEY appends to USER_ANALYSIS_REQUEST_URL, so the two must change
     * together.
     */
    String INSERT_SEARCH_RECORDS = "insertSearchRecords";
    String INSERT_VIEW_RECORDS = "insertViewRecords";
    String GENERATE_BINDING_RECORDS = "generateBindingRecords";
    String QUERY_FAVOR_RECORDS = "queryUserFavorRecords";
    String RENAMEPLAYLIST = "renameplaylist";
    String INSERTPLAYLISTRECORDS = "insertPlayListRecords";
    String QUERYPLAYLISTRECORDS = "queryPlayListRecords";
    String INSERTPLAYLISTDETAILRECORDS = "insertPlayListDetailRecords";
    String QUERYPLAYLISTDETAILRECORDS = "queryPlayListDetailRecords";
    String INSERTMYLABELRECORDS = "insertMyLabelRecords";
    String DELETEMYLABELRECORDS = "deleteMyLabelRecords";
    String QUERYMYLABELRECORDS = "queryMyLabelRecords";
    String INSERT_SHARE_RECORDS = "insertShareRecords";
    String MYLABELRECORDSLIST = "myLabelRecordsList";
    String PLAYLISTLIST = "playlistList";
}
