/* Stand-in for Meiqia's chat screen: a plain screen that says no chat service is connected. */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("客服：未连接在线客服服务");
        setContentView(text);
    }
}
