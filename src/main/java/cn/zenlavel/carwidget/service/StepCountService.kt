/*
 * Runs as a foreground service, registers one listener for the step detector and step counter
 * sensors, and stops itself after the first reading. onCreate sets up the manager and listener
 * that onDestroy later unregisters. The listener stops the service through its context, which
 * leads to onDestroy.
 */
package cn.zenlavel.carwidget.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import androidx.appcompat.widget.ResponseUtils
import helper.NotificationHelper

class StepCountService : Service() {

    var sensorManager: SensorManager? = null
    var stepListener: StepSensorListener? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The listener holds the service as its context so it can stop this service from a sensor
        // callback.
        stepListener = StepSensorListener(this)
        sensorManager?.registerListener(
            stepListener, sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        sensorManager?.registerListener(
            stepListener, sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        // The notification keeps the service in the foreground until onDestroy removes it with
        // stopForeground(true).
        startForeground(2, NotificationHelper.buildNotification(this))
        // With neither sensor no event ever comes to stop the service, so it stops at once.
        if (sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) == null &&
            sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null
        ) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        // Passing only the listener unregisters it from both sensors at once.
        sensorManager?.unregisterListener(stepListener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int =
        super.onStartCommand(intent, flags, startId)

    class StepSensorListener(val context: Context) : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_STEP_COUNTER) {
                // The counter reports its total as a float, so 1234.0 becomes 1234; step detector
                // events skip this log.
                val step = event.values[0].toInt()
                ResponseUtils.log("---步数：", step.toString())
            }
            // The service only needs a single reading, so it stops itself after any event.
            context.stopService(Intent(context, StepCountService::class.java))
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    }
}
