/*
 * Decides whether a clock-on position is in range by handing a CalculatorTool (latitude, longitude
 * and Wi-Fi BSSID) to the ClockOnStrategy currently set. Swapping the strategy changes the rule
 * without changing callers.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

public class ClockOnCalculator {
    private ClockOnStrategy mClockOnStrategy;

    /**
     * Must be called before calculateRange, which dereferences the strategy with no null check.
     */
    public void setClockOnStrategy(ClockOnStrategy clockOnStrategy) {
        mClockOnStrategy = clockOnStrategy;
    }

    public boolean calculateRange(CalculatorTool calculatorTool) {
        return mClockOnStrategy.calculateRange(calculatorTool);
    }

    /**
     * Holds one position sample for a strategy: coordinates in degrees plus the BSSID of the
     * connected access point, which may be null.
     */
    public static class CalculatorTool{
        private double lat;
        private double lng;
        private String bssid;

        public CalculatorTool(double lat, double lng, String bssid) {
            this.lat = lat;
            this.lng = lng;
            this.bssid = bssid;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }
    }
}
