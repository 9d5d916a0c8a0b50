/*
 * Sets up a horizontal bar chart that shows one value against a fixed 0 to 100 scale. The chart
 * data is built on an RxJava io thread, then styled and attached to the chart on the Android main
 * thread.
 */
package com.tortadex.android.services;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ChartFactory {

    /**
     * Returns the subscription wrapped in a CompositeDisposable; disposing it before the
     * main-thread step runs stops the chart from being touched, for example after its screen has
     * gone. The one value becomes the length of the only bar.
     */
    public static CompositeDisposable buildSingleHorizontalBarChart(final Context context, HorizontalBarChart barChart, float value) {
        return new CompositeDisposable(Observable.just(value)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(chartRaw -> {
                    // Built inside map, so the data objects are created off the main thread; only
                    // the finished BarData crosses to the subscriber.
                    ArrayList<IBarDataSet> dataSets;
                    ArrayList<String> xValues;
                    ArrayList<BarEntry> data;
                    dataSets = new ArrayList<>();
                    data = new ArrayList<>();
                    xValues = new ArrayList<>();
                    // The x index 0 pairs this entry with the single label added below, since
                    // BarData matches entries to labels by position.
                    data.add(new BarEntry(chartRaw, 0));
                    xValues.add("Percentage");

                    BarDataSet chartDataSet = new BarDataSet(data, "Hits");

                    chartDataSet.setColor(ContextCompat.getColor(context, R.color.background_header));
                    chartDataSet.setHighlightEnabled(false);
                    chartDataSet.setBarBorderWidth(1f);
                    chartDataSet.setBarSpacePercent(20f);
                    chartDataSet.setDrawValues(false);
                    chartDataSet.setBarShadowColor(ContextCompat.getColor(context, R.color.background_horizontal_chart));
                    dataSets.add(chartDataSet);

                    // One label list and one data set make a chart with exactly one bar.
                    return new BarData(xValues, dataSets);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(barData -> {
                    // View setters run here because observeOn(mainThread) moved the subscriber
                    // onto the UI thread.
                    barChart.getXAxis().setEnabled(false);
                    barChart.getAxisLeft().setEnabled(false);
                    barChart.getAxisRight().setEnabled(false);
                    // The fixed 0 to 100 range makes the bar length a share of the full width; a
                    // value of 25 fills a quarter, and the bar shadow enabled below draws the
                    // remaining 75 in the shadow color.
                    barChart.getAxisLeft().setAxisMinValue(0f);
                    barChart.getAxisLeft().setAxisMaxValue(100f);
                    barChart.setNoDataText("");
                    barChart.setNoDataTextDescription("");
                    barChart.setDescription(null);
                    barChart.setDrawGridBackground(false);
                    barChart.setDrawBarShadow(true);
                    barChart.setHardwareAccelerationEnabled(true);
                    barChart.setBackgroundColor(ContextCompat.getColor(context, R.color.background_main));
                    barChart.setPinchZoom(false);
                    barChart.setDoubleTapToZoomEnabled(false);
                    barChart.setDrawValueAboveBar(false);
                    barChart.getLegend().setEnabled(false);
                    barChart.setData(barData);
                    barChart.animateY(2000);
                    // The chart is made visible only after data and animation are set.
                    barChart.setVisibility(View.VISIBLE);
                }));
    }



}
