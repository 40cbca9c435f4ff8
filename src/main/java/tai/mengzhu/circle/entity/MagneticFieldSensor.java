/*
 * Keeps a magnetic field reading in tesla, together with a display unit chosen at construction.
 * Setters read input in that display unit and convert it to tesla. getFieldStrength and toString
 * convert the stored value back into the display unit, while convertTo can report it in any unit.
 * fromSymbol maps a symbol string back to its enum constant.
 */
package tai.mengzhu.circle.entity;

public class MagneticFieldSensor {
    // 磁场强度，单位为特斯拉(T)
    private double fieldStrength;
    
    // 支持的单位类型
    public enum Unit {
        TESLA("T"),
        MICROTESLA("μT"),
        GAUSS("G"),
        NANOTESLA("nT");
        
        private final String symbol;
        
        Unit(String symbol) {
            this.symbol = symbol;
        }
        
        public String getSymbol() {
            return symbol;
        }
        
        /**
         * This is a linear search with an exact, case-sensitive match, so "ut" or "uT" does not
         * match "μT" and throws.
         */
        public static Unit fromSymbol(String symbol) {
            for (Unit unit : values()) {
                if (unit.symbol.equals(symbol)) {
                    return unit;
                }
            }
            throw new IllegalArgumentException("未知符号: " + symbol);
        }
    }
    
    private Unit unit;
    
    public MagneticFieldSensor(double value, Unit unit) {
        // For example, 0.45 G becomes 4.5e-5 T, which convertTo(MICROTESLA) reports as 45.
        this.fieldStrength = convertToTesla(value, unit);
        this.unit = unit;
    }
    
    /**
     * 将任意单位的值转换为特斯拉(T)
     */
    private double convertToTesla(double value, Unit unit) {
        // A null unit makes the switch throw NullPointerException, so the default branch only
        // catches constants not listed here.
        switch (unit) {
            case TESLA: 
                return value;
            case MICROTESLA: 
                return value * 1e-6;
            case GAUSS: 
                return value * 1e-4;
            case NANOTESLA: 
                return value * 1e-9;
            default: 
                throw new IllegalArgumentException("不支持的磁场单位");
        }
    }
    
    /**
     * 将特斯拉(T)转换为指定单位的值
     */
    private double convertFromTesla(double value, Unit unit) {
        switch (unit) {
            case TESLA: 
                return value;
            case MICROTESLA: 
                return value * 1e6;
            case GAUSS: 
                return value * 1e4;
            case NANOTESLA: 
                return value * 1e9;
            default: 
                throw new IllegalArgumentException("不支持的磁场单位");
        }
    }
    
    /**
     * 获取当前设定单位的磁场强度
     */
    public double getFieldStrength() {
        return convertFromTesla(fieldStrength, unit);
    }
    
    /**
     * 获取指定单位的磁场强度
     */
    public double convertTo(Unit targetUnit) {
        return convertFromTesla(fieldStrength, targetUnit);
    }
    
    /**
     * 获取单位符号
     */
    public String getUnitSymbol() {
        return unit.getSymbol();
    }
    
    /**
     * 设置新的磁场强度值
     */
    public void setFieldStrength(double value) {
        // The value is read in the current display unit, not in tesla.
        this.fieldStrength = convertToTesla(value, unit);
    }
    
    /**
     * 模拟传感器读数，在地球磁场范围内随机波动
     */
    public void takeMeasurement() {
        // This replaces the previous value instead of adding to it. It yields 45e-6 plus an offset
        // in [-5e-6, 5e-6) T, that is 40 to 50 μT.
        this.fieldStrength = 45e-6 + (Math.random() - 0.5) * 10e-6;  // 在40-50μT范围内波动
    }
    
    @Override
    public String toString() {
        // The value is rounded to two decimals, so a reading of 4.5e-5 shown in TESLA prints as
        // "0.00 T".
        return String.format("%.2f %s", getFieldStrength(), getUnitSymbol());
    }
}
