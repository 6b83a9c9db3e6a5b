/*
 * Stand-in for a channel package's permission page (the channel's own code, not in this tree): asks the
 * system for the phone state permission, then ends and tells the authorization flow (AuthorPresenter)
 * the answer.
 */
package standin.channel;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.plugin.authorization.models.event.AuthorizationCode;
import com.plugin.authorization.models.event.AuthorizationEvent;
import com.plugin.base.subscriber.EventFactory;

public class ChannelPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText("渠道权限申请");
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.WHITE);
        page.setBackgroundColor(0xFF4E342E);
        setContentView(page);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        finish();
        EventFactory.INSTANCE.sendMessage(new AuthorizationEvent(AuthorizationCode.FinishChannelPermission, granted ? "granted" : "denied"), true);
    }
}
