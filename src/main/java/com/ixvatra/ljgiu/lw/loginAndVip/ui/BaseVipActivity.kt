/*
 * Adds coupon handling to a payment screen. On load it reads a saved flag and the locally stored
 * coupons, then requests the activity configuration from the server. A successful reply replaces
 * the coupon list and config, may switch the coupon feature on, and merges the server coupons into
 * the local LitePal table, matching them by vipType. It then re-picks the current coupon for the
 * selected goods. Coupon start times in both lists decide which coupon is retained, so the sync
 * and refresh steps must run before onGoodsSelectionChanged, and subclasses show the result
 * through setCurrentCoupon.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import app.channel.ChannelChecker
import app.login.auth.UserManager
import common.ui.lifecycle.LifecycleHelper
import network.http.request.ApiClient

import android.text.TextUtils

import com.ixvatra.ljgiu.lw.loginAndVip.model.ActivityConfigModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.CouponModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipActivityModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipGoodsModel

import org.litepal.LitePal

abstract class BaseVipActivity : BasePayActivity() {
    /** 活动请求数据(接口)对象 */
    @JvmField
    var apiModel = VipActivityModel()
    
    /** 当前使用的优惠券 */
    @JvmField
    var currentCoupon: CouponModel? = null
    /** 接口返回的优惠券列表 */
    @JvmField
    var coupons: ArrayList<CouponModel>? = null
    /** 本地存储的优惠券列表 */
    @JvmField
    var couponsInDb: List<CouponModel>? = null
    
    @JvmField
    var activityKey = "YOUR_ACTIVITY_KEY"
    
    @JvmField
    var configBean: ActivityConfigModel = ActivityConfigModel()
    
    override fun getCouponModel(): CouponModel? {
        return currentCoupon
    }
    
    abstract fun setCurrentCoupon(couponModel: CouponModel?)
    
    override fun getRetentionCoupon(): CouponModel? {
        val list = coupons ?: return null
        // Returns the first server coupon whose vipType equals the selected goods' productKey and
        // whose start time is not negative. It falls back to the parent's result when the list is
        // null or nothing matches.
        return list.find {
            // 1. 必须是当前选中商品的所属优惠券
            // 2. 优惠券的私有倒计时
            TextUtils.equals(getSelectedGoods()?.productKey, it.vipType) 
                && it.couponStartTime >= 0
        } ?: super.getRetentionCoupon()
    }
    
    fun refreshCouponStartTimes() {
        coupons?.forEach {
            // A start time under 1000 counts as not started, so only those coupons get the current
            // time and are saved by vipType. Started coupons keep their countdown.
            if (it.couponStartTime < 1000) {
                it.couponStartTime = System.currentTimeMillis()
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
        couponsInDb?.forEach {
            if (it.couponStartTime < 1000) {
                it.couponStartTime = System.currentTimeMillis()
                it.saveOrUpdate("viptype=?", it.vipType)
            }
        }
    }
    
    override fun loadCouponState() {
        // 1. 检查优惠券状态
        setCouponEnabled(getSpHelper().getBoolean("key_is_has_coupon", false) || ChannelChecker.isHuawei())
        
        // 2. 初始化本地优惠券对象
        couponsInDb = LitePal.findAll(CouponModel::class.java)
        // The table is cleared after it has been read, so couponsInDb still holds the rows read
        // just before for this session.
        if (!isCouponSupported()) {
            LitePal.deleteAll(CouponModel::class.java)
        }
        
        // 3. 请求后台活动配置
        fetchActivityConfig()
    }
    
    override fun onGoodsSelectionChanged() {
        super.onGoodsSelectionChanged()
        currentCoupon = getRetentionCoupon()
        setCurrentCoupon(currentCoupon)
    }
    
    /**
     * 本地数据库的优惠券数据, 要与优惠券配置表保持一致
     */
    fun syncCouponsWithDb() {
        if (isCouponSupported()) {
            // 添加或修改
            coupons?.forEach {
                couponsInDb?.forEach { coupon ->
                    if (TextUtils.equals(coupon.vipType, it.vipType)) {
                        // A server coupon takes the start time of a stored coupon with the same
                        // vipType, so its countdown survives a reload. A coupon with no stored
                        // match keeps the server's value.
                        it.couponStartTime = coupon.couponStartTime
                    }
                }
                it.saveOrUpdate("viptype=?", it.vipType)
            }
            
            // 删除
            couponsInDb?.forEach { coupon ->
                val hasInConfig = coupons?.find { TextUtils.equals(coupon.vipType, it.vipType) } != null
                // A stored coupon whose vipType is missing from the server list is deleted. If
                // coupons is null, every stored coupon is deleted.
                if (!hasInConfig) {
                    coupon.delete()
                }
            }
            
            // 刷新本地优惠券
            couponsInDb = LitePal.findAll(CouponModel::class.java)
        }
    }
    
    fun enableCouponFeature() {
        getSpHelper().putBoolean("key_is_has_coupon", true)
        // Without coupon support, every server coupon restarts at the current time. With support,
        // only the unstarted ones are set.
        if (!isCouponSupported()) {
            resetCouponStartTimes()
        } else {
            refreshCouponStartTimes()
        }
        
        setCouponEnabled(true)
        
        if (getSelectedGoods() != null) {
            // 会刷新优惠券
            onGoodsSelectionChanged()
        }
    }
    
    fun resetCouponStartTimes() {
        coupons?.forEach {
            it.couponStartTime = System.currentTimeMillis()
            it.saveOrUpdate("viptype=?", it.vipType)
        }
        couponsInDb = LitePal.findAll(CouponModel::class.java)
    }
    
    fun fetchActivityConfig() {
        val request = ApiClient.createRequest("api/vip/queryActivityConfig")
        request.addParam("key", activityKey)
        request.addParam("userId", UserManager.getInstance().userId)
        request.addParam("isNewOld", 1)
        request.responseType(VipActivityModel::class.java)
            .bindLifecycle(LifecycleHelper.createLifecycle(this))
            .subscribe(
                {
                    onActivityConfigLoaded(it)
                },
                {
                    onActivityConfigFailed(it)
                }
            )
    }
    
    private fun onActivityConfigLoaded(model: VipActivityModel) {
        // A reply with any code other than 200 changes no state and sends no notification.
        if (model.code == 200) {
            apiModel = model
            coupons = model.couponList as ArrayList<CouponModel>?
            
            // 获取活动配置对象
            configBean = model.obj ?: ActivityConfigModel()
            
            if ((coupons?.size ?: 0) > 0) {
                if (ChannelChecker.isHuawei()) {
                    // 满足渠道条件时, 开启优惠券功能
                    enableCouponFeature()
                }
                // 配置了优惠券, 就刷新优惠券状态, 其他方式, 不刷新
                syncCouponsWithDb()
                onGoodsSelectionChanged()
            }
            
            // 首次记录活动开始时间
            if (getActivityStartTime() <= 0 && configBean.isNeedSaveStartTime == true) {
                // The start time is stored only once, while none has been saved and the config
                // asks for it.
                saveTimestamp("key_activity_start_time")
            }
            
            // 通知界面活动配置已加载
            notifyResult(10001)
        }
    }
    
    /**
     * 通知活动配置加载失败
     */
    private fun onActivityConfigFailed(e: Throwable) {
        // Failure is reported with the same code, 10001, that signals success on load.
        onOrderStatusFailed(10001)
    }
    
}
