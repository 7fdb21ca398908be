/*
 * Reuses the health web screen unchanged, overriding only getPageUrl() to load the meal-ordering
 * page.
 */
package com.pelvavo.daka.activity;

/**
 * 订餐页面
 */
public class OrderMealWebActivity extends HealthWebActivity {

    @Override
    protected String getPageUrl() {
        return "http://attendance.example/app/orderMeal.html";
    }
}
