/*
 * Stores a pressure reading internally in hPa, whatever unit it was built with. The constructor
 * converts the input into hPa, convertTo converts the stored value back out, and takeMeasurement
 * nudges it at random. Unit names are matched case-insensitively among hpa, pa, psi, mmhg and
 * inhg; any other name throws IllegalArgumentException.
 */
package tai.mengzhu.circle.entity;

public class BarometricPressureSensor {
    private double pressureValue;
    private String unit;
    
    public BarometricPressureSensor(double value, String unit) {
        // The unit is lower-cased before matching, so "hPa" and "HPA" both work; a null unit
        // throws NullPointerException here.
        this.unit = unit.toLowerCase();
        // 转换为hPa(百帕)作为标准单位
        if (this.unit.equals("hpa")) {
            this.pressureValue = value;
        } else if (this.unit.equals("pa")) {
            // For example, 101325 Pa is stored as 1013.25 hPa.
            this.pressureValue = value / 100; // Pa转hPa
        } else if (this.unit.equals("psi")) {
            this.pressureValue = value * 68.9476; // psi转hPa
        } else if (this.unit.equals("mmhg")) {
            this.pressureValue = value * 1.33322; // mmHg转hPa
        } else if (this.unit.equals("inhg")) {
            this.pressureValue = value * 33.8639; // inHg转hPa
        } else {
            throw new IllegalArgumentException("不支持的压力单位: " + unit);
        }
    }
    
    /**
     * 获取当前气压值
     */
    public double getPressure() {
        return pressureValue;
    }
    
    /**
     * 获取气压单位
     */
    public String getUnit() {
        // Returns the lower-cased form of the unit name, not the caller's original spelling.
        return unit;
    }
    
    /**
     * 设置气压值
     */
    public void setPressure(double value) {
        // The value is taken as hPa directly, whatever unit the sensor was built with.
        this.pressureValue = value;
    }
    
    /**
     * 转换单位
     */
    public double convertTo(String targetUnit) {
        targetUnit = targetUnit.toLowerCase();
        // The factors here are the inverses of the constructor's, so building with 1 psi and
        // converting back to psi gives 1.0.
        double result = pressureValue; // 当前值(hPa)
        
        if (targetUnit.equals("hpa")) {
            return result;
        } else if (targetUnit.equals("pa")) {
            return result * 100;
        } else if (targetUnit.equals("psi")) {
            return result / 68.9476;
        } else if (targetUnit.equals("mmhg")) {
            return result / 1.33322;
        } else if (targetUnit.equals("inhg")) {
            return result / 33.8639;
        } else {
            throw new IllegalArgumentException("不支持的压力单位: " + targetUnit);
        }
    }
    
    /**
     * 模拟气压测量，在当前值附近小幅波动
     */
    public void takeMeasurement() {
        // 模拟气压波动 (-1~1 hPa范围内)
        double fluctuation = (Math.random() - 0.5) * 2;
        // Math.random() lies in [0, 1), so each call adds an amount in [-1, 1) hPa. The value
        // accumulates across calls rather than returning to a base.
        this.pressureValue += fluctuation;
    }
    
    @Override
    public String toString() {
        // Prints the value converted to the constructor's unit, beside that unit in upper case.
        return String.format("%.2f %s", convertTo(unit), unit.toUpperCase());
    }
}
