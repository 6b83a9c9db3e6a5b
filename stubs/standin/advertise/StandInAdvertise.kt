/*
 * Stand-in for a channel's ad plugin (type 3 in merge_plugin_config.xml; no ad service is rebuilt): it is ready
 * once the merge server's ad init params name the "standin" platform, and "plays" a video by reporting load,
 * show, reward, end and close for the first ad the server handed out, on the main thread, through the SDK.
 */
package standin.advertise

import android.os.Handler
import android.os.Looper
import com.zennerel.sdk.channel.ChannelProxyAdvertise
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import org.json.JSONArray

class StandInAdvertise : ChannelProxyAdvertise() {

    override fun onChannelInitAdvertise() {
        val platforms = JSONArray(mAdvertiseInitParams.initParams)
        if ((0 until platforms.length()).any { platforms.getJSONObject(it).optString("adPlatformId") == "standin" }) {
            onAdvertiseInit()
        } else {
            onAdvertiseInitError("广告平台未配置")
        }
    }

    override fun onChannelShowAdvertise(showParams: AdvertiseShowParams) {
        val ad = showParams.configList.first()
        Handler(Looper.getMainLooper()).post {
            onAdvertiseLoadSuccess(ad.requestId)
            onAdvertiseShowStart(ad.requestId)
            onAdvertiseReward(ad.requestId, showParams.extension)
            onAdvertiseShowEnd(ad.requestId)
            onAdvertiseClose(ad.requestId)
        }
    }
}
