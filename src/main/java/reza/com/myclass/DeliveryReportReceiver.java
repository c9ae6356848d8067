package reza.com.myclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

class DeliveryReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, android.content.Intent intent) {

        Bundle extras = intent.getExtras();
        String s = extras.getString("requestCode");

        if(getResultCode()!=-1) {
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.sms_not_delivered)+getResultCode(), duration);
            toast.show();
        }


    }
}
