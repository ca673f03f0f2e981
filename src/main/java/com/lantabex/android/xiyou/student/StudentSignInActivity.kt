/*
 * Runs the student sign-in screen for one task: onCreate fetches the task detail for the "id"
 * extra through TaskDetailCallback, and bindData lays the screen out from a task detail and its
 * sign-in way. If the task is already signed, bindData shows the recorded time, place and photo.
 * Otherwise it runs a live form: location types set up the Baidu map and LocationClient in
 * initMap, and MyLocationListener fills currentLocation and addressDetail. Photo types open the
 * camera, and onActivityResult uploads the picture through UploadCallback. signIn reads
 * currentLocation, addressDetail and uploadImg as they are at call time, posts them, then
 * broadcasts SignInEvent and closes the screen.
 */
package com.lantabex.android.xiyou.student

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.baidu.location.Address
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.student.util.onClick
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_student_sign_in.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

@Suppress("UNCHECKED_CAST")
class StudentSignInActivity : BaseActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created only in initMap, which runs only for location and ALL types, so startLocate and
     * MyLocationListener rely on initMap having run first.
     */
    lateinit var mLocationClient: LocationClient
    private lateinit var mLocationListener: MyLocationListener
    /**
     * Assigned in onCreate before anything else can call log.
     */
    private lateinit var logFile: File
    /**
     * signIn sends its id and resPath as they stand when the button is pressed.
     */
    var uploadImg = UploadResource()

    // 定位信息
    var currentLocation: LatLng? = null
    /**
     * Both this and currentLocation stay null until MyLocationListener accepts a usable fix, and
     * signIn then sends nulls for the coordinates and address parts.
     */
    var addressDetail: Address? = null

    /**
     * Reads the whole log back, appends a newline, the current time, ">>>" and the text, and
     * rewrites the file, so each call costs time in proportion to the log's size.
     */
    private fun log(log: String) {
        val nowLog = FileIOUtils.readFile2String(logFile) + "\n" +
                TimeUtils.millis2String(System.currentTimeMillis()) + ">>>" + log
        FileIOUtils.writeFileFromString(logFile, nowLog)
    }

    /**
     * Android sends ACTION_TIME_TICK once a minute, which keeps the HH:mm clock current while an
     * unsigned form is open; it is registered only in bindData's unsigned branch.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_TIME_TICK) {
                sign_in_time.text = TimeUtils.getNowString(SimpleDateFormat("HH:mm", Locale.getDefault()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_sign_in)
        // 记录日志
        logFile = File(Environment.getExternalStorageDirectory(), "XiYou/SignInLog" + System.currentTimeMillis() + ".log")
        // The name carries the current millis, so each opening of the screen starts its own log
        // file, and any file already at that path is replaced.
        FileUtils.createFileByDeleteOldFile(logFile)
        // 获取任务详情后初始化页面
        val taskId = intent.getLongExtra("id", -1)
        // The progress bar shown here stays up until bindData's signed branch, its photo-only
        // branch or the location listener dismisses it. A missing "id" extra sends -1 as the task
        // id.
        ProgressBarHelper.show(mThis)
        Si.service.studentTaskDetail(taskId).enqueue(TaskDetailCallback(this, taskId))
    }

    /**
     * Only location and ALL types get the map and a "刷新" button that reruns startLocate. Only
     * photo and ALL types show the photo area. alreadySignIn picks between showing the stored
     * sign-in and wiring up a new one.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(data: StudentTaskResponse, signInfo: SignInWay, alreadySignIn: Boolean) {
        // Throws if the response carries no detail.
        name.text = data.detail!!.title
        when {
            signInfo.type == SignInWayType.LOCATION.type || signInfo.type == SignInWayType.ALL.type -> {
                // 需要定位
                StudentActionBarHelper.init(mThis, "签到", "刷新", View.OnClickListener {
                    startLocate()
                })
                initMap()
                location_container.visibility = View.VISIBLE
            }
            else -> StudentActionBarHelper.init(mThis, "签到")
        }
        if (signInfo.type == SignInWayType.PHOTO.type || signInfo.type == SignInWayType.ALL.type) {
            // 需要拍照
            photo_container.visibility = View.VISIBLE

        }
        // This branch requires signTime to be non-null, and for location types lat and lng too,
        // since both are read with !!.
        if (alreadySignIn) {
            // 已经签到过
            StudentActionBarHelper.hideTxtBtn(mThis)
            date.text = TimeUtils.millis2String(signInfo.signTime!!, SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()))
            sign_in_time.text = TimeUtils.millis2String(signInfo.signTime!!, SimpleDateFormat("HH:mm", Locale.getDefault()))
            sign_in_txt.text = "今日你已签到"
            sign_in.isEnabled = false
            // 签到完成,回显已签到信息
            if (signInfo.type == SignInWayType.LOCATION.type || signInfo.type == SignInWayType.ALL.type) {
                showSignInLocation(signInfo)
            }
            if (signInfo.type == SignInWayType.PHOTO.type || signInfo.type == SignInWayType.ALL.type) {
                showSignInPhoto(signInfo)
            }
            ProgressBarHelper.dismiss(mThis)
        } else {
            // 没有签到过,进入签到页面
            date.text = TimeUtils.getNowString(SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()))
            sign_in_time.text = TimeUtils.getNowString(SimpleDateFormat("HH:mm", Locale.getDefault()))
            // 注册时间更新广播
            IntentFilter().let {
                it.addAction(Intent.ACTION_TIME_TICK)
                registerReceiver(receiver, it)
            }
            // 是否需要定位
            var needLocation = false
            // Without all four permissions, locating starts later from onRequestPermissionsResult
            // instead of here.
            if (signInfo.type == SignInWayType.LOCATION.type || signInfo.type == SignInWayType.ALL.type) {
                // 需要定位
                if (hasPermission()) {
                    startLocate()
                } else {
                    requestPermission()
                }
                needLocation = true
            }
            // 是否需要拍照
            var needPhoto = false
            if (signInfo.type == SignInWayType.PHOTO.type || signInfo.type == SignInWayType.ALL.type) {
                // 需要拍照
                needPhoto = true
                img.onClick {
                    PictureSelectorHelper.startCamera(mThis)
                }

                // When location is also needed, the progress bar is left for MyLocationListener to
                // dismiss once a fix or a failure arrives.
                if (!needLocation) {
                    // 只有拍照一项任务
                    ProgressBarHelper.dismiss(mThis)
                }
            }
            // The two flags tell SignInClickListener which of the photo and the location a sign-in
            // needs.
            sign_in.onClick(listener = SignInClickListener(this, needPhoto, needLocation, data, signInfo))
        }
    }

    /**
     * Shows the progress bar, then sends the task id, coordinates, device id, way type, address
     * parts, device model, OS version and the uploaded image's id and path. signStatus and
     * signName default to null. toast is the text shown on success.
     */
    fun signIn(data: StudentTaskResponse, signInfo: SignInWay, signStatus: Int? = null, signName: String? = null, toast: String) {
        ProgressBarHelper.show(mThis)
        Si.service.signIn(data.detail!!.id,
            currentLocation?.latitude, currentLocation?.longitude,
            DeviceUUID(mThis).uniqueID, signStatus, signInfo.type,
            addressDetail?.province, addressDetail?.city, addressDetail?.district, addressDetail?.street,
            DeviceUtils.getModel(), "Android", Build.VERSION.RELEASE,
            uploadImg.id, uploadImg.resPath,signName
        )
            .enqueue(object : ResultCallback<Any>() {
                // Success shows the caller's toast, announces SignInEvent on the default EventBus
                // and closes the screen.
                override fun onResponse(result: Result<Any>) {
                    ToastUtils.showShort(toast)
                    ProgressBarHelper.dismiss(mThis)
                    EventBus.getDefault().post(SignInEvent())
                    finish()
                }

                // On failure the screen stays open with the server message, so the user can press
                // sign-in again.
                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showLong(msg)
                    ProgressBarHelper.dismiss(mThis)
                }
            })
    }


    /**
     * A null picUrls is passed on as an empty string. The image is center-cropped with 5dp rounded
     * corners, and tapping it opens a preview of the same URL.
     */
    private fun showSignInPhoto(signInfo: SignInWay) {
        Glide.with(mThis)
            .load(UrlUtil.getImageUrl(signInfo.picUrls ?: ""))
            .apply(RequestOptions()
                .placeholder(R.drawable.bg_ph)
                .transforms(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(5f)))
            )
            .transition(DrawableTransitionOptions().crossFade())
            .into(img)
        img.onClick {
            PictureSelectorHelper.preview(mThis, arrayListOf(LocalMedia(UrlUtil.getImageUrl(signInfo.picUrls ?: ""), 0, PictureMimeType.ofImage(), ".JPEG")))
        }
    }

    /**
     * Clears the map and places one marker at the stored coordinates, so a repeated call never
     * stacks markers. The address line joins province, city, district and street with no
     * separators.
     */
    private fun showSignInLocation(signInfo: SignInWay) {
        map.map.clear()
        val signPoint = LatLng(signInfo.lat!!, signInfo.lng!!)
        map.map.addOverlay(
            MarkerOptions().position(signPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_xa1))
        )
        map.map.animateMapStatus(MapStatusUpdateFactory.newLatLng(signPoint))
        location_address.text = String.format("%s%s%s%s", signInfo.province, signInfo.city, signInfo.district, signInfo.street)
    }

    /**
     * Must run before startLocate, because it creates the LocationClient and attaches the listener
     * and options.
     */
    private fun initMap() {
        map.visibility = View.VISIBLE
        map.showZoomControls(false)
        map.showScaleControl(false)

        // 不让地图可以拖拽
        val gestureEnable = map.map.uiSettings
        // With all gestures off, the map moves only through the animateMapStatus calls in this
        // class.
        gestureEnable.setAllGesturesEnabled(false)
        // 放大比例
        val msu = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(17f).build())
        // Fixes the zoom at 17 before any fix arrives; later updates change only the center.
        map.map.setMapStatus(msu)

        // The application context keeps the client from holding on to this activity.
        mLocationClient = LocationClient(applicationContext)
        mLocationListener = MyLocationListener()
        mLocationClient.registerLocationListener(mLocationListener)

        val option = LocationClientOption()
        // bd09ll gives coordinates in the system the Baidu map draws in, so markers land on the
        // right spot without conversion.
        option.setCoorType("bd09ll")
        // 是否打开gps进行定位
        option.setOpenGps(true)
        // 扫描间隔
        option.setScanSpan(1000)
        // 返回定位详细信息
        option.setIsNeedAddress(true)
        // stop时不杀死定位服务进程
        option.setIgnoreKillProcess(true)

        // The scan span of 1000 ms would repeat fixes every second, but the listener stops the
        // client after each non-null callback, so each start gives a single fix.
        mLocationClient.locOption = option
    }


    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // The location stand-in reports null when the device holds no location.
            if (location == null) return ProgressBarHelper.dismiss(mThis).also { ToastUtils.showShort("定位失败") }
            // Stopping here makes each start or "刷新" tap produce one fix. The null path above
            // returns before this, so the client keeps scanning after a null callback.
            mLocationClient.stop()
            // A fix counts as usable only for the GPS, offline and network types. Any other type is
            // only reported: the position and address shown, and sent with the sign-in, stay as
            // they were.
            if (location.locType != BDLocation.TypeGpsLocation && location.locType != BDLocation.TypeOffLineLocation && location.locType != BDLocation.TypeNetWorkLocation) {
                ToastUtils.showShort("定位失败,错误代码[${location.locType}]")
                return ProgressBarHelper.dismiss(mThis)
            }
            // Only a usable fix replaces the coordinates and address that signIn will send.
            currentLocation = LatLng(location.latitude, location.longitude)

            addressDetail = location.address
            // Clearing first leaves one marker per refresh.
            map.map.clear()
            map.map.addOverlay(
                MarkerOptions()
                    .position(currentLocation)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_xa1))
            )
            map.map.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLocation))

            location_address.text = String.format("%s%s%s%s", addressDetail!!.province, addressDetail!!.city, addressDetail!!.district, addressDetail!!.street)
            ProgressBarHelper.dismiss(mThis)
        }
    }


    /**
     * Asks for the same four permissions that hasPermission checks, so a full grant makes
     * hasPermission true on the next check.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 666
        )
    }

    private fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only RESULT_OK results go on, and the first chosen item's compressed file is uploaded as the
     * "file" part.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val selectImages = PictureSelector.obtainMultipleResult(data)
        val file = File(selectImages[0].compressPath)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val bizCode = RequestBody.create(MediaType.parse("multipart/form-data"), "PHOTO_FOR_SIGN")
        // The source id is read from the same "id" extra that onCreate used, so a missing extra
        // sends "-1".
        val sourceId = RequestBody.create(MediaType.parse("multipart/form-data"), intent.getLongExtra("id", -1).toString())
        ProgressBarHelper.show(mThis)
        // The progress bar stays up until UploadCallback, which receives this activity and the
        // chosen media, handles the upload result.
        Si.service.upload(bizCode, sourceId, body).enqueue(UploadCallback(this, selectImages))
    }

    /**
     * Walks the result entries in order. A denied entry shows the toast and finishes the screen,
     * and a granted one starts locating.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            grantResults.forEach {
                when (it) {
                    PackageManager.PERMISSION_GRANTED -> {
                        startLocate()
                    }
                    else -> {
                        ToastUtils.showShort("禁止定位权限将无法使用,请到设置里手动开启")
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Needs initMap to have created mLocationClient, or the lateinit access throws.
     */
    private fun startLocate() {
        mLocationClient.start()
    }


    /**
     * The map view is forwarded the activity's resume and pause so its rendering follows the
     * screen's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A fix still awaited is not delivered to the closed screen.
        if (::mLocationClient.isInitialized) mLocationClient.stop()
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        try {
            // Screens already signed never register the receiver, and unregisterReceiver throws in
            // that case, which the catch absorbs.
            map.onDestroy()
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            // 广播可能未注册
        }
    }
}
