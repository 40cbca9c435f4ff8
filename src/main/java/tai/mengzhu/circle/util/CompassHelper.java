/*
 * Turns accelerometer and magnetic-field readings into a compass heading in degrees and sends each
 * new heading to an optional listener. Create it, set the listener, then call register to receive
 * both sensors at game rate, and call unregister to stop. Each event smooths only its own sensor's
 * stored vector, and the heading is then rebuilt from both stored vectors.
 */
package tai.mengzhu.circle.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计算罗盘方向
 */
public class CompassHelper implements SensorEventListener {
    /** 角度偏移量 */
    private float offset;
    private SensorManager sensorManager;
    private Sensor magnetometer; // 磁场
    private Sensor accelerometer; // 加速度
    private float azimuth; // 当前方向值
    /**
     * Both filtered vectors start at zero, so early readings ramp up slowly, and no heading is
     * sent until getRotationMatrix accepts the pair.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];
    private AzimuthListener listener;

    public interface AzimuthListener {
        void onAzimuthChanged(float azimuth);
    }

    public CompassHelper(Context context) {
        // getDefaultSensor returns null on a device without that sensor.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(AzimuthListener listener) {
        this.listener = listener;
    }

    public void register() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 对传感器数据做低通滤波
        synchronized (this) {
            // Each axis becomes 0.97 of its old value plus 0.03 of the new reading. Starting from
            // zero, a steady 9.8 reading gives 0.294 after one event.
            float low = 0.97F;
            float hight = 1F - low;
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues[0] = low * accelerometerValues[0] + hight * event.values[0];
                accelerometerValues[1] = low * accelerometerValues[1] + hight * event.values[1];
                accelerometerValues[2] = low * accelerometerValues[2] + hight * event.values[2];
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues[0] = low * magnetometerValues[0] + hight * event.values[0];
                magnetometerValues[1] = low * magnetometerValues[1] + hight * event.values[1];
                magnetometerValues[2] = low * magnetometerValues[2] + hight * event.values[2];
            }
            // getRotationMatrix的前两个参数是长度为9的float数组
            boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magnetometerValues);
            if (success) {
                float[] values = new float[3];
                SensorManager.getOrientation(rotationMatrix, values);
                // Index 0 from getOrientation is the azimuth in radians, between -π and π, so this
                // gives -180 to 180 degrees.
                azimuth = (float) Math.toDegrees(values[0]);
                // Adds offset, which nothing here assigns, so it stays 0. The result is folded
                // into 0 to 360: -90 becomes 270, and 90 becomes 450 % 360 = 90.
                azimuth = (azimuth + offset + 360) % 360;
                if (listener != null) {
                    listener.onAzimuthChanged(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
