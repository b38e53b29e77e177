/*
 * Keeps up to five recent login accounts, newest first, in a private SharedPreferences file. Each
 * entry is stored as JSON passed through BytesEncoder, joined by "&&", and mirrored in mList. init
 * must run before the other methods; until then, the getters return null and update returns
 * without doing anything.
 */
package com.miroza.plugin.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.protocol.bean.LoginHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {

    private SharedPreferences hirstory;
    private final String CACHENAME="miroza_history_info";
    private final String KEY = "user_info";
    private final String separator="&&";
    private final int maxCacheCount=5;//最大缓存个数
    private  List<LoginHistoryBean> mList;

    private static class HistoryManagerBuilder {
        public static final HistoryManager INSTANCE = new HistoryManager();
    }

    public static HistoryManager getInstance() {
        return HistoryManagerBuilder.INSTANCE;
    }

    /**
     * Returns false until init has loaded both the preferences and the list.
     */
    private boolean canUseManager() {
        if (mList==null||hirstory==null) {
            Log.e("HistoryManager","warning   Please initialize before using the tool ----> HistoryManager");
            return false;
        }
        return true;
    }

    /**
     * Reverses the storage format: each "&&"-separated piece is decoded back to JSON, then to a
     * LoginHistoryBean. A missing or empty value yields an empty list.
     */
    private  List<LoginHistoryBean> getCacheData(){
        List<LoginHistoryBean> list=new ArrayList<>();
        String string = hirstory.getString(KEY, "");
        if (TextUtils.isEmpty(string)) {
            return list;
        }
        String[] split = string.split(separator);
        for (String s : split) {
            list.add(GsonUtil.getInstance().fromJson(BytesEncoder.decode(s), LoginHistoryBean.class));
        }
        return list;
    }

    public LoginHistoryBean getAccount(int index) {
        if (!canUseManager()) {
            return null;
        }
        // An index at or past the end yields null rather than an exception. Index 0 is the newest
        // entry.
        return index < mList.size() ? mList.get(index) : null;
    }

    public List<LoginHistoryBean> getAll(){
        if (!canUseManager()) {
            return null;
        }
       // Returns mList itself, so changes by the caller affect the cached history.
       return mList;
    }

    public LoginHistoryBean getLastest(){
        return getAccount(0);
    }

    public boolean hasHistory(){
        // Needs no init check, because an uninitialised list counts as no history.
        return mList != null && mList.size() > 0;
    }

    //初始化
    public void init(Context context){
        // Loads the stored entries once. Later changes go through update and updatePwd, which keep
        // mList and the stored value in step.
        hirstory = context.getSharedPreferences(CACHENAME, Context.MODE_PRIVATE);
        mList = getCacheData();
    }

    /**
     * 刷新缓存
     * @param bean
     */
    public synchronized void update(LoginHistoryBean bean){
        // Synchronized, so concurrent updates don't interleave the list rebuild and the write.
        if (!canUseManager()) {
            return;
        }
        // With no entries, the single encoded bean is written with no separator.
        if (mList.size() == 0) {
            mList.add(bean);
            hirstory.edit().putString(KEY,BytesEncoder.encode(GsonUtil.getInstance().toJson(bean).getBytes())).apply();
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BytesEncoder.encode(GsonUtil.getInstance().toJson(bean).getBytes()));
       List<LoginHistoryBean>list=new ArrayList<>();
        list.add(bean);
        // The new bean goes first. Older entries follow in order, skipping any with the same user
        // name, until five are held. For example, with [A,B,C,D,E], updating C gives [C,A,B,D,E],
        // and adding F gives [F,A,B,C,D], dropping E.
        for (int i = 0; i < mList.size(); i++) {
            if (list.size()<maxCacheCount) {
                LoginHistoryBean loginBean = mList.get(i);
                if (!loginBean.getUserName().equals(bean.getUserName())) {//去重
                    list.add(loginBean);
                    stringBuilder.append(separator).append(BytesEncoder.encode(GsonUtil.getInstance().toJson(loginBean).getBytes()));
                }
            }
        }
        // The list and the stored string are built in the same loop, so they list the same entries
        // in the same order. apply() writes asynchronously.
        mList=list;
        hirstory.edit().putString(KEY,stringBuilder.toString()).apply();
    }

    /**
     * 刷新缓存
     * @param userName
     * @param userPwd
     */
    public void updatePwd(String userName,String userPwd){
        // Rewrites all entries in their current order and changes the password of any entry whose
        // name matches. The separator goes only between entries. The store is written only when a
        // match was found.
        if (mList.size() == 0) {
            return;
        }
        boolean isUpdate = false;

        StringBuilder stringBuilder=new StringBuilder();

        List<LoginHistoryBean>list=new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            LoginHistoryBean loginBean = mList.get(i);
            if (loginBean.getUserName().equals(userName)) {
                loginBean.setPwd(userPwd);
                isUpdate = true;
            }
            list.add(loginBean);
            if (i != 0) {
                stringBuilder.append(separator);
            }
            stringBuilder.append(BytesEncoder.encode(GsonUtil.getInstance().toJson(loginBean).getBytes()));
        }
        if (isUpdate) {
            mList = list;
            hirstory.edit().putString(KEY, stringBuilder.toString()).apply();
        }
    }
}
