/*
 * Keeps the signed-in user as one shared in-memory object, mirrors it as JSON under the "user" key
 * of the "userShared" preferences, and announces changes over EventBus. persist is the single
 * writer of that key for real users: it sets the field, writes the JSON and optionally posts
 * UserEvent. loadUser and refresh read the JSON back and can then call refreshUser, which logs in
 * again with the stored password and saves the server's copy. ChannelChecker.enabled is shared
 * static state: loading or persisting a VIP user sets it false, and only logout sets it back to
 * true.
 */
package app.login.auth;

import app.channel.ChannelChecker;
import app.util.DateParser2;
import app.util.PreferenceStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvatra.ljgiu.lw.App;
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean;
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel;
import com.ixvatra.ljgiu.lw.loginAndVip.model.User;
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent;
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserRefreshEvent;

import org.litepal.R;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class UserManager {


    /**
     * Null means logged out; the getters here then return "", false or 0 instead of touching it.
     */
    public User user;

    /**
     * Taken from Holder.INSTANCE, so instance, getInstance() and Holder.getInstance() all hand out
     * the same object.
     */
    public static final UserManager instance = Holder.INSTANCE;

    /** Whether the splash ad has been shown since the app was started. */
    public boolean splashShown;

    public void setSplashShown(boolean splashShown) {
        this.splashShown = splashShown;
    }

    public boolean isVip(){
        if(user==null){
            return false;
        }
        return user.getIsVip()==1;
    }

    /**
     * Persists without posting UserEvent and posts EventBusBean(99999) instead; ChannelChecker is
     * left as it was, because persist only ever disables it.
     */
    public void onVipExpired(){
        User user = getUser();
        user.setIsVip(0);
        persist(user, false);
        EventBus.getDefault().post(new EventBusBean(99999));
    }

    public String getOrderNo(){
        if(user==null){
            return "";
        }
        return user.getOrderNo();
    }


    public String getUserId(){
        if(user==null){
            return "";
        }
        return user.getId();
    }

    public void saveUser(User user){
        persist(user,true);
    }

    public String getVipType(){
        if(user==null){
            return "";
        }
        return user.getVipType();
    }

    public String getVipTypeLabel(){
        if(user==null){
            return "";
        }
        if(TextUtils.isEmpty(user.getVipType())){
            return "";
        }
        return VipTypeLabels.getVipTypeLabel(user.getVipType());
    }

    public boolean isLoggedIn(){
        return user!=null;
    }

    public boolean isLogin(){
        return isLoggedIn();
    }

    public static UserManager getCurrentUser() { return getInstance(); }
    public String getVipLevel() { return getVipType(); }
    public String getLastOrderCode() { return getOrderNo(); }
    public boolean isSvip() { return user != null && user.isSvip == 1; }
    public boolean isDefaultAvatar() { return user == null || user.isDefaultAvatar; }

    /** Days of membership left: 0 without one, Integer.MAX_VALUE for a permanent one (vipDay -1, seconds otherwise). */
    public int getVipDays() {
        // Example: vipDay "-1" gives Integer.MAX_VALUE; an end 3 days and 5 hours ahead gives 3 by
        // integer division; a past end is clamped to 0; text that is not a number gives 0.
        if (!isVip()) return 0;
        try {
            long end = Long.parseLong(user.getVipDay());
            return end < 0 ? Integer.MAX_VALUE : (int) Math.max(0, (end * 1000 - System.currentTimeMillis()) / 86400000L);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public User getUser(){
        return user;
    }


    public int getVipTimes() {
        if(user==null){
            // With no user in memory, reloads from preferences, which also starts a network
            // refresh; returns 0 if nothing was stored.
            refresh();
            if(user==null){
                return  0;
            }
        }
        if(TextUtils.isEmpty(user.vipTimes)){
            return 0;
        }
        try {
            return Integer.parseInt(user.vipTimes);
        }catch (Exception e){
        }
        return 0;
    }


    public static final class Holder{

        public static final UserManager INSTANCE=new UserManager();

        public static UserManager getInstance() {
            return INSTANCE;
        }
    }

    public UserManager(){

    }

    public final void refreshUser() {
        // Without a stored password no request is sent, so no UserRefreshEvent follows either.
        if(user==null|| TextUtils.isEmpty(user.getPassword())){
            return;
        }

        RxHttpFormParam request = RxHttp.postForm("api/doLoginOnNew");
        request.add("appid","YOUR_APP_ID");
        request.add("username",user.getUsername());
        request.add("pwd",user.getPassword());
        request.add("loginType",user.getLoginType());
        request.add("appname",App.getInstance().getString(R.string.app_name));
        request.add("packageName",App.getInstance().getPackageName());
        // doFinally posts UserRefreshEvent after success or error, so listeners hear the end of
        // every request that was sent.
        request.asClass(ApiModel.class)
                .doFinally(()-> EventBus.getDefault().post(new UserRefreshEvent()))
                .subscribe(new DisposableObserver<ApiModel>() {
                    @Override
                    public void onNext(ApiModel apiModel) {
                        if(apiModel.getCode()==200){
                            // Reads the field again because logout may have cleared it while the
                            // request was running; a late reply must not log the user back in.
                            User current = UserManager.this.user;
                            if(current==null){
                                return;
                            }
                            User obj = apiModel.getObj();
                            // The stored password is copied onto the server's user so that later
                            // refreshUser calls can log in again.
                            obj.setPassword(current.getPassword());
                            UserManager.getInstance().saveUser(obj);
                        }else if(apiModel.getCode()==-1){
                           // Codes other than 200 and -1 change nothing.
                           UserManager.getInstance().onVipExpired();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures post EventBusBean(99997) and leave the stored
                        // user as it is.
                        EventBus.getDefault().post(new EventBusBean(99997));
                    }
                });
    }

    public void logout() {
        ChannelChecker.enabled=true;
        user=null;
        SharedPreferences userShared = App.getInstance()
                .getSharedPreferences("userShared", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = userShared
                .edit();
        // The key is overwritten with an empty string rather than removed; Gson turns that into
        // null on the next loadUser, so the user stays logged out.
        edit.putString("user","");
        edit.apply();
        new PreferenceStore(App.getInstance(), "sp_name_cs_detail_data").clear();
        EventBus.getDefault().post(new UserEvent());
        OneKeyLoginManager.getInstance().reset();
    }

    public String getVipExpireText() {
        if(TextUtils.isEmpty(user.getVipDay())){
            return "";
        }
        // vipDay is read as seconds: a value of 0 or more is formatted as an expiry date, and a
        // negative one gives the permanent-member message.
        int timestamp = Integer.parseInt(user.getVipDay());
        if(timestamp>=0){
            return "有效期至："+ DateParser2.formatDate(timestamp);
        }
        return "您已是永久会员";
    }

    public void updateUser(User user) {
        // Keeps the current password, saves and posts UserEvent, then reloads from preferences,
        // which also sends a re-login.
        user.setPassword(getUser().getPassword());
        saveUser(user);
        refresh();
    }

    public final void persist(User user,boolean postEvent) {
        if(user==null){
            return;
        }
        try {
            SharedPreferences.Editor edit = App.getInstance()
                    .getSharedPreferences("userShared", Context.MODE_PRIVATE).edit();
            // The field is set before the write, so memory is updated even if the write throws,
            // and the event below is posted either way.
            this.user=user;
            // Only disables the checker; a non-VIP user does not enable it again.
            if(this.user.getIsVip()==1){
                ChannelChecker.enabled=false;
            }
            String userStr = new Gson().toJson(user);
            edit.putString("user", userStr);
            edit.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(postEvent){
            EventBus.getDefault().post(new UserEvent());
        }

    }

    public static UserManager getInstance() {
        return UserManager.Holder.getInstance();
    }

    public void loadUser(boolean autoRefresh){
        SharedPreferences userShared = App.getInstance()
                .getSharedPreferences("userShared", Context.MODE_PRIVATE);
        String  u = userShared.getString("user", "");
        try {
            // Only JsonSyntaxException is caught; then the assignment never happens and the
            // previous user stays in memory.
            this.user=new Gson().fromJson(u,User.class);
            if(this.user!=null&&user.getIsVip()==1){
                ChannelChecker.enabled=false;
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if(autoRefresh){
            // Skipped silently when there is no user or no stored password, as refreshUser returns
            // early.
            refreshUser();
        }
    }

    public void refresh() {
        loadUser(true);
    }


}
