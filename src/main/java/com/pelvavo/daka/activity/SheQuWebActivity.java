/*
 * Same screen as the health page, but getPageUrl() returns the community page.
 */
package com.pelvavo.daka.activity;

/**
 * 社区页面
 */
public class SheQuWebActivity extends HealthWebActivity {

    @Override
    protected String getPageUrl() {
        return "http://attendance.example/app/shequ.html";
    }
}
