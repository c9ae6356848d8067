/*
 * Reports the delivery status of a sent SMS: when the broadcast's result code is anything but
 * RESULT_OK, it shows a long toast with the not-delivered message followed by that code, and a
 * success shows nothing.
 */
package reza.com.myclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class DeliveryReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, android.content.Intent intent) {

        if(getResultCode() != Activity.RESULT_OK) {
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.sms_not_delivered)+getResultCode(), duration);
            toast.show();
        }


    }
}
