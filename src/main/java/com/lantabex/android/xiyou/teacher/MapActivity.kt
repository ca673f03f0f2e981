/*
 * Shows a single place from the intent's "location" extra on a Baidu map. The name and address go
 * in text views, and the map centres on the point at zoom 17 with a marker. Gestures are turned
 * off, so the view stays fixed on that point. The MapView is kept in a field so the lifecycle
 * callbacks below can forward resume, pause and destroy to it.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class MapActivity : BaseActivity() {

    private var mMapView: MapView? = null
    private var mBaiduMap: BaiduMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        val location = intent.getSerializableExtra("location")
        // Both coordinates must be non-null, since they are unwrapped with !! when the LatLng is
        // built; otherwise a toast shows and the screen closes.
        if (location !is Location || location.lat == null || location.lng == null) {
            ToastUtils.showShort("位置信息无效,请重试!")
            finish()
            return
        }
        TeacherActionBarUtil.init(this, R.string.help)
        findViewById<TextView>(R.id.actionbar_title).text = location.name
        findViewById<TextView>(R.id.location).text = location.location
        mMapView = findViewById(R.id.map)
        mBaiduMap = mMapView?.map
        val latLng = LatLng(location.lat!!, location.lng!!)
        val descriptor = BitmapDescriptorFactory.fromResource(com.lantabex.android.xiyou.R.drawable.ic_loction)
        val option = MarkerOptions().position(latLng).icon(descriptor)
        val update = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder()
                .target(latLng)
                .zoom(17f)
                .build())
        mBaiduMap!!.setMapStatus(update)
        mBaiduMap!!.uiSettings.setAllGesturesEnabled(false)
        mBaiduMap!!.addOverlay(option)
    }

    /**
     * If onCreate returned early, mMapView is still null and these forwarding calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

}
