package com.norrefen.bluetooth.bean;

import java.util.List;

/**
 * The gps_list reply: {list:[{location:{lat,lng,addr,time}}]}. Fields stay null until a parser or
 * the setters fill them.
 */
public class LocationReusltBean {

    /**
     * May be null when the source had no list, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry of the list; it only wraps a location.
     */
    public static class ListBean {

        /**
         * Null until set; check it before reading the coordinates.
         */
        private LocationBean location;

        /**
         * Returns the nested ListBean.LocationBean, not bean.LocationBean. Java treats the two as
         * unrelated types, so converting needs a copy field by field.
         */
        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        /**
         * A reported location. Distinct from the top-level bean.LocationBean, though it has the
         * same fields.
         */
        public static class LocationBean {

            /**
             * As in the top-level bean, unset coordinates read 0.0.
             */
            private double lat;
            private double lng;
            private String addr;
            private String time;

            public String getAddr() {
                return addr;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            /**
             * The time is kept as the text it arrived as; nothing here parses it.
             */
            public String getTime() {
                return time;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
