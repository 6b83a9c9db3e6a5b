/*
 * Stand-in for a channel package's splash page (the channel's own code, not in this tree): shows for a
 * second, then ends and tells the authorization flow (AuthorPresenter) that the splash is over.
 */
package standin.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import com.plugin.authorization.models.event.AuthorizationCode;
import com.plugin.authorization.models.event.AuthorizationEvent;
import com.plugin.base.subscriber.EventFactory;

public class ChannelSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setText("渠道闪屏");
        splash.setGravity(Gravity.CENTER);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(0xFF37474F);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            finish();
            EventFactory.INSTANCE.sendMessage(new AuthorizationEvent(AuthorizationCode.FinishChannelSplash, ""), true);
        }, 1000L);
    }
}
