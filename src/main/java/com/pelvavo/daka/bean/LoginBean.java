/*
 * Holds the login response: a data object with token, name, work code, department, phone and the
 * attendance fences. The fields have no setters, so only whatever deserializes the response fills
 * them.
 */
package com.pelvavo.daka.bean;

import java.util.List;

//登录接口返回
public class LoginBean {
    /**
     * Stays null when the response carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String name;
        private String code;
        private String depName;
        private String telnumber;
        //考勤围栏，每个多边形是一组经纬度
        private List<List<LocationBean>> location;

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getDepName() {
            return depName;
        }

        public String getTelnumber() {
            return telnumber;
        }

        /**
         * Outer list: one entry per fence polygon. Inner list: that polygon's vertices in order.
         * Null when the response omits it.
         */
        public List<List<LocationBean>> getLocation() {
            return location;
        }

        /**
         * One fence vertex; lat and lng stay 0.0 if absent from the response.
         */
        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
