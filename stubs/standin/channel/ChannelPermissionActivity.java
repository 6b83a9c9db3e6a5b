/*
 * Stand-in for a channel package's permission page (the channel's own code, not in this tree): asks for the
 * phone state permission through the shared PermissionController, then ends and tells the authorization flow
 * (AuthorPresenter) the answer.
 */
package standin.channel;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import com.plugin.authorization.models.event.AuthorizationCode;
import com.plugin.authorization.models.event.AuthorizationEvent;
import com.plugin.base.subscriber.EventFactory;
import com.plugin.permission.controllers.PermissionController;
import com.plugin.permission.interfaces.IPermissionCallback;
import java.util.List;

public class ChannelPermissionActivity extends Activity implements IPermissionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText("渠道权限申请");
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.WHITE);
        page.setBackgroundColor(0xFF4E342E);
        setContentView(page);
        PermissionController.INSTANCE.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionController.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsAccess(List<String> permissions) {
        // Also called with an empty list alongside a refusal; only a granted permission ends the page here.
        if (!permissions.isEmpty()) {
            finish("granted");
        }
    }

    @Override
    public void onPermissionsRefused(List<String> permissions) {
        finish("denied");
    }

    @Override
    public void shouldShowRationale(List<String> permissions) {
    }

    private void finish(String answer) {
        finish();
        EventFactory.INSTANCE.sendMessage(new AuthorizationEvent(AuthorizationCode.FinishChannelPermission, answer), true);
    }
}
