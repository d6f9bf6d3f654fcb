/*
 * Downloads a user's playlists, then the detail records of each playlist, and stores both in the
 * local database. Each request runs on a new thread, and every playlist saved from the first
 * response starts its own detail request keyed by "ada" and the playlist name. The first response
 * clears both tables before saving, so the detail requests add to an empty detail table. Any
 * failed request is sent again at once, with the attempt count passed along as an argument.
 */
package com.pelsavio.amway.boku.logic.download;

import com.activeandroid.query.Delete;
import com.pelsavio.amway.boku.logic.bean.PlayList;
import com.pelsavio.amway.boku.logic.constant.UserAnalysisConstant;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailListResponse;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.parse.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayList_listDetailLoad {
    /**
     * Attempts are counted from 0 and a retry is made while the count is below 3, so one call
     * sends at most 4 requests.
     */
    private static final int MAX_RETRIES = 3;

    public static void loadData(final String ada){
        loadData(ada, 0);
    }

    private static void loadData(final String ada, final int attempt){
        new Thread( new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> map = new HashMap<String,String>();
                // "ada" is the only parameter of the list query.
                map.put("ada",ada);
                RequestHelper.get(UserAnalysisConstant.USER_ANALYSIS_REQUEST__DATA_URL+"queryPlayListRecords", map, new HttpResponse<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Runs before the null check, so a null body still leaves the playlist
                        // table empty.
                        new Delete().from(PlayList.PlaylistListEntity.class).execute();
                        if (result!=null){
                            try {
                                List<PlayList.PlaylistListEntity> listEntity=new ArrayList<PlayList.PlaylistListEntity>();

                                GsonBuilder builder=new GsonBuilder();
                                // Transient, static and final fields are skipped when the JSON is
                                // mapped onto the beans.
                                builder.excludeFieldsWithModifiers(Modifier.TRANSIENT,Modifier.STATIC,Modifier.FINAL);
                                Gson gson=builder.create();
                                PlayList playList=gson.fromJson(result,PlayList.class);

                                // If the response has no list, addAll throws and the catch below
                                // only logs it, after the playlist table has already been cleared.
                                listEntity.addAll(playList.getPlaylistList());

                                // The detail table is cleared once, before any detail request goes
                                // out, so details from all playlists build up together.
                                new Delete().from(PlaylistDetailList.class).execute();
                                if (listEntity!=null&&listEntity.size()!=0) {
                                    for (int i=0;i<listEntity.size();i++) {
                                        listEntity.get(i).save();
                                        // A new map for each playlist, so each detail thread gets
                                        // its own playlist name rather than sharing one changing
                                        // map.
                                        HashMap<String,String> map = new HashMap<String,String>();
                                        map.put("ada",ada);
                                        map.put("playlist_name", listEntity.get(i).getPlaylist_name());

                                        loadListDetailData(map);
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onError(Throwable ex) {
                        // Retries at once, at most MAX_RETRIES times.
                        if (attempt < MAX_RETRIES) {
                            // The retry repeats the whole fetch on a new thread, including the
                            // table clears.
                            loadData(ada, attempt + 1);
                        }
                    }
                });

            }
        }).start();


    }

    private static void loadListDetailData(final HashMap<String,String> map){
        loadListDetailData(map, 0);
    }

    /**
     * The same map goes to every retry, so each retry asks for the same playlist.
     */
    private static void loadListDetailData(final HashMap<String,String> map, final int attempt){
        new Thread( new Runnable() {
            @Override
            public void run() {
                RequestHelper.get(UserAnalysisConstant.USER_ANALYSIS_REQUEST__DATA_URL+"queryPlayListDetailRecords", map, new HttpResponse<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Rows are only added here; clearing old details is left to the list query
                        // in loadData.
                        List<PlaylistDetailList> playlistDetailList=new ArrayList<PlaylistDetailList>();
                        if (result!=null){
                            try {
                                GsonBuilder builder=new GsonBuilder();
                                builder.excludeFieldsWithModifiers(Modifier.TRANSIENT,Modifier.STATIC,Modifier.FINAL);
                                Gson gson=builder.create();
                                PlaylistDetailListResponse response=gson.fromJson(result,PlaylistDetailListResponse.class);
                                // A response without a detail list throws here, and the catch logs
                                // it, so nothing from that response is saved.
                                playlistDetailList.addAll(response.getPlaylistDetailList());
                                for (int i=0;i<playlistDetailList.size();i++){
                                    playlistDetailList.get(i).save();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Retries immediately, at most MAX_RETRIES times.
                        if (attempt < MAX_RETRIES) {
                            // The retry starts a new thread with the same playlist map.
                            loadListDetailData(map, attempt + 1);
                        }
                    }
                });

            }
        }).start();


    }
}
