/*
 * Shows three linked wheel pickers for province, city and area, filled from PCAHelper lookups.
 * onInitData loads the province names and builds the province adapter, and onInitView then
 * installs it, so the code relies on onInitData having run first. A change on the province wheel
 * rebuilds the city wheel, which in turn rebuilds the area wheel. Each rebuild resets the child
 * wheel to its first item.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.os.Bundle;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.PCAHelper;

public class WheelActivityDemo extends TitleActivity {

    @ViewInject(R.id.province)
    private AbstractWheel wheelProvince;

    @ViewInject(R.id.city)
    private AbstractWheel wheelCity;

    @ViewInject(R.id.area)
    private AbstractWheel wheelArea;

    private AbstractWheelTextAdapter adapter;

    private String[] provinceAttr;

    @Override
    public void onInitTitle() {
        setTitle("wheel_test");
    }

    @Override
    public int getContentView() {
        return R.layout.view_wheel_test;
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Scrolling the province wheel refreshes the city list, and through updateCities also the
        // area list.
        wheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel,
                                  int oldValue, int newValue) {

                updateCities();
            }
        });
        // Changing the city rebuilds only the area wheel, using the current province and city
        // positions.
        wheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel,
                                  int oldValue, int newValue) {
                updateDistric();
            }
        });

        // 设置可见条目数量
        wheelProvince.setVisibleItems(2);
        // This is the adapter built in onInitData; the field is still null if that method has not
        // run yet.
        wheelProvince.setViewAdapter(adapter);
        wheelProvince.setCurrentItem(0);
        // Called directly so the city and area wheels are filled for the initial province without
        // waiting for a change event.
        updateCities();
    }

    @Override
    public void onInitData(Bundle bundle) {
        super.onInitData(bundle);

        provinceAttr = PCAHelper.getInstance(this).getProvice();
        // The anonymous adapter reads provinceAttr on each call, so its count and text follow
        // whatever array the field holds when the wheel asks.
        adapter = new AbstractWheelTextAdapter(this) {
            // 重载这个函数自定义文本显示
             @Override
             protected CharSequence getItemText(int index) {
                 return provinceAttr[index];
             }

             // 重载这个函数自定义块数目，没有这个函数则一直是初始化值
             @Override
             public int getItemsCount() {
                 return provinceAttr.length;
             }
        };
        adapter.setTextSize(18);

    }


    // 更新市ArrayWheelAdapter
    private void updateCities() {
        // Looks up cities by the selected province name; when PCAHelper returns null, the city and
        // area wheels keep their previous adapters.
        int pCurrent = wheelProvince.getCurrentItem();
        //获取当前省的名字，字符串
        String current = provinceAttr[pCurrent];
        String [] cityAttr = PCAHelper.getInstance(this).getCity(current);
        if(cityAttr != null) {
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cityAttr);
            adapter.setTextSize(18);
            wheelCity.setViewAdapter(adapter);
            wheelCity.setCurrentItem(0);
            updateDistric();
        }
    }

    // 更新区ArrayWheelAdapter
    private void updateDistric() {
        // The city array is fetched again rather than read from the city adapter, so cCurrent must
        // index the same array that updateCities installed; for example, province 0 with city 2
        // reads cityAttr[2] of province 0's cities.
        int pCurrent = wheelProvince.getCurrentItem();
        int cCurrent = wheelCity.getCurrentItem();
        //获取当前省的名字，字符串
        String current = provinceAttr[pCurrent];
        String [] cityAttr = PCAHelper.getInstance(this).getCity(current);
        String [] districAttr = PCAHelper.getInstance(this).getDistrict(current, cityAttr[cCurrent]);
        // A null district list leaves the area wheel unchanged.
        if(districAttr != null) {
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, districAttr);
            adapter.setTextSize(18);
            wheelArea.setViewAdapter(adapter);
            wheelArea.setCurrentItem(0);
        }
    }
}
