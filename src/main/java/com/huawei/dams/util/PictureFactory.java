/*
 * Draws a line chart of dated values as a PNG file. Each series is a map from "yyyy/MM/dd" date
 * strings to number strings, stored in dataMap under its legend label. drawPicture first calls
 * calRange to find the date span and the value scale. It then lays out one column per calendar
 * month and gridNum horizontal bands, sorts each series by date through sortData and joins its
 * points with lines. The image is written to picturePath + pictureName + ".png", and setDataMap
 * must run before drawPicture because drawing reads dataMap and colorStack.
 */
package com.huawei.dams.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.imageio.ImageIO;

public class PictureFactory {

	/** 主区域大小 */
	private int chartWidth = 600;

	/**
	 * Height in pixels of the plot area; the month and year label strips sit below it, down to
	 * chartHeight + 25.
	 */
	private int chartHeight = 330;

	/**
	 * Number of horizontal bands; the vertical scale covers gridNum * gridValue upward from
	 * chartMinValue.
	 */
	private int gridNum = 11;

	/**
	 * Left margin for the value labels, and the x position of the vertical axis.
	 */
	private int leftOffset = 40;

	/** 图片总大小 */
	private int pictureWidth = leftOffset + chartWidth + 100;

	/**
	 * Two 25-pixel strips below the plot: one for the month and year labels, one for the chart
	 * name drawn at chartHeight + 40.
	 */
	private int pictureHeight = chartHeight + 25 + 25;

	/** 数据 */
	private double minValue;

	private double maxValue;
	
	/**
	 * Value step per band, chosen by calRange from the spread of the data.
	 */
	private double gridValue;
	
	/**
	 * Value shown at the bottom edge of the plot.
	 */
	private double chartMinValue;

	private double chartMaxValue;

	/** 变量 */
	private Calendar maxCalendar;

	/**
	 * Earliest and latest dates over all series; their year and month difference sets how many
	 * month columns are drawn.
	 */
	private Calendar minCalendar;

	private String chartName;

	private String xLabel;

	private String yLabel;

	/**
	 * Legend label mapped to a map from date string to value string.
	 */
	private Map dataMap; 
	
	/**
	 * One colour is popped per series in drawPicture; six are pushed, so a seventh series would
	 * make pop throw EmptyStackException.
	 */
	private Stack colorStack;
	
	/**
	 * Each row must hold the keys testDate, stressData and testData; a null or empty list returns
	 * at once and leaves any earlier dataMap in place.
	 */
	public void setDataMap(List<Map<String,String>> dataList) {
		
		if(dataList == null || dataList.size()<=0) {
			return;
		}
		
		dataMap = new HashMap();
		
		Map stressMap = new HashMap();
		Map testMap = new HashMap();
		
		for(int i=0;i<dataList.size();i++) { 
			// Rows sharing a testDate overwrite each other, so the last row for a date wins.
			stressMap.put(dataList.get(i).get("testDate"), dataList.get(i).get("stressData"));
			testMap.put(dataList.get(i).get("testDate"), dataList.get(i).get("testData"));
		}
		
		dataMap.put("应力应变", stressMap);
		dataMap.put("实测应变", testMap);
		
		this.xLabel = "时间";

		this.chartName = "应变过程线";

		this.yLabel = "应力";
		
		colorStack = new Stack();
		// The last colour pushed (ORANGE) is popped first; which series gets it depends on HashMap
		// iteration order.
		colorStack.push(Color.red);colorStack.push(Color.blue);colorStack.push(Color.GREEN);colorStack.push(Color.yellow);colorStack.push(Color.PINK);colorStack.push(Color.ORANGE);
	}

	/**
	 * Joined directly to the name, so the path needs its own trailing separator.
	 */
	private String picturePath = "d:/";

	private String pictureName = "1";

	public void setPicturePath(String picturePath) {

		this.picturePath = picturePath;
	}

	public void setPictureName(String pictureName) {

		this.pictureName = pictureName;
	}

	/**
	 * calculate max value and min value
	 * 
	 *
	 */
	private void calRange() throws Exception {
		

		Iterator it = dataMap.keySet().iterator();
		
		// The counter spans all series, so only the very first entry seeds the min and max values
		// and dates.
		int i = 0;
		while(it.hasNext()) {
			
			String dataId = (String)it.next();
			Map subDataMap = (Map)dataMap.get(dataId);
			
			Iterator subit = subDataMap.keySet().iterator();
			
			while(subit.hasNext()) {

				String subDataId = (String)subit.next();
				
				Calendar calendar = Calendar.getInstance();
				
				// Keys must parse with this pattern; a ParseException propagates out of
				// drawPicture.
				calendar.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(subDataId));

				if(i == 0) {
					
					// Both fields start as the same Calendar, which is harmless because later
					// steps replace the reference rather than change the object.
					this.maxCalendar  = calendar;
					
					this.minCalendar = calendar;
					
					this.minValue = Double.valueOf((String)subDataMap.get(subDataId));
					
					this.maxValue = Double.valueOf((String)subDataMap.get(subDataId));
					
					i++;
					
					continue;
				}
				
				double value = Double.valueOf((String)subDataMap.get(subDataId));
				
				if (calendar.compareTo(minCalendar) < 0) {
					
					minCalendar = calendar;

				}
				
				if (calendar.compareTo(maxCalendar) > 0) {

					maxCalendar = calendar;
				}
				
				if (value > this.maxValue) {

					this.maxValue = value;

				}

				if (value < this.minValue) {

					this.minValue = value;
				}
				
			}
			
		}
	
		// Example: values from -55.40 to 17.18 spread 72.58, so the last branch gives step 72/10 +
		// 1 = 8 and a minimum of -56; the top of the scale is -56 + 11 * 8 = 32, which covers
		// 17.18.
		if((this.maxValue - this.minValue) < 5) {
			
			this.gridValue = 0.5;
		
			// The magnitude of the minimum floored to a multiple of the step; for minValue -3.2 it
			// gives 3.5, which becomes -3.5 below, and for 3.2 it gives 3.0.
			this.chartMinValue = Math.abs(Math.floor(this.minValue / 0.5) * 0.5);
			
		} else if((this.maxValue - this.minValue) < 10) { 
			
			this.gridValue = 1;
			// The magnitude of the floor, so the sign restored below keeps it at or below minValue.
			this.chartMinValue =  Math.abs(Math.floor(this.minValue));
			
		} else if((this.maxValue - this.minValue) < 15) { 
		
			this.gridValue = 1.5;
		
			this.chartMinValue = Math.abs(Math.floor(this.minValue / 1.5) * 1.5);
			
		} else if((this.maxValue - this.minValue) < 20) { 
			
			this.gridValue = 2;
		
			this.chartMinValue = Math.abs(Math.floor(this.minValue / 2) * 2);
			
		} else {

			// The cast applies to the difference before the integer division, so a spread of 72.58
			// gives 72 / 10 + 1 = 8.
			this.gridValue = (int)(this.maxValue - this.minValue)/10 + 1;

			this.chartMinValue = Math.abs(Math.floor(this.minValue / this.gridValue) * this.gridValue);

		}
		
		// The sign is restored after taking the magnitude, so the axis starts at or below the
		// minimum whatever its sign.
		if (this.minValue < 0) {

			this.chartMinValue = -chartMinValue;
		}
		
	}

	/**
	 * 对数据排序
	 * 
	 * @return List对象
	 */
	private List sortData(Map map) throws Exception {

		// Returns the dates in ascending order and rewrites the map keys into the pattern's own
		// format, for example "2006/7/4" becomes "2006/07/04". This lets drawPicture look values
		// up by formatting each sorted date again; keys that parse to the same day collapse into
		// one.
		List list = new ArrayList();

		Iterator it = map.keySet().iterator();
		
		Map tempMap = new HashMap();
		while(it.hasNext()) {
			

			Calendar cal = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			
			String id = (String)it.next();

			cal.setTime(sdf.parse(id));
			
			list.add(cal);
			String value = (String)map.get(id);
			tempMap.put(sdf.format(cal.getTime()), value);
		}
		
		// The map is refilled in place, so dataMap itself holds the reformatted keys afterwards.
		map.clear();
		
		map.putAll(tempMap);
		
		// Calendar is Comparable by time, so this orders the dates from earliest to latest.
		Collections.sort(list);

		return list;
	}

	/**
	 * draw picture and write into file
	 * 
	 *
	 */
	public void drawPicture() throws Exception {
		
		// 计算取值范围
		this.calRange();

		// 月份数
		int monthRange = (this.maxCalendar.get(Calendar.YEAR) - this.minCalendar.get(Calendar.YEAR))
				* 12 + (this.maxCalendar.get(Calendar.MONTH) - this.minCalendar.get(Calendar.MONTH)) + 1;

		// 每个月份区域大小
		double monthWidth = 1.0 * this.chartWidth / monthRange;

		// 构建坐标
		BufferedImage image = new BufferedImage(pictureWidth, pictureHeight,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();

		// 画纵坐标
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, pictureWidth, pictureHeight);
		g.setColor(Color.BLACK);
		g.drawLine(leftOffset, 0, leftOffset, chartHeight + 25);

		// 画横坐标
		g.drawLine(leftOffset, chartHeight, leftOffset + chartWidth,
				chartHeight);
		g.drawLine(leftOffset, chartHeight + 12, leftOffset + chartWidth,
				chartHeight + 12);
		g.drawLine(leftOffset, chartHeight + 25, leftOffset + chartWidth,
				chartHeight + 25);
		g.drawLine(leftOffset + chartWidth, chartHeight, leftOffset
				+ chartWidth, chartHeight + 25);

		// 标题
		g.drawString(xLabel, leftOffset + chartWidth + 5, chartHeight + 12);
		// 图表名称
		g.drawString(chartName, chartWidth / 2, chartHeight + 40);

		// Y轴标题
		g.drawString(yLabel, 0, (chartHeight / gridNum) / 2);

		// 标记月份
		int year = this.minCalendar.get(Calendar.YEAR);
		int endMonthIndex = 0;
		// One column per month from minCalendar's month to maxCalendar's month; April 2006 to
		// August 2007 gives 12 + 4 + 1 = 17 columns, each 600 / 17 ≈ 35.3 px wide.
		for (int i = 0; i < monthRange; i++) {

			// 抬头
			g.setColor(Color.BLACK);
			// 月份标签
			String month = new Integer(
					(this.minCalendar.get(Calendar.MONTH) + 1 + i) % 12)
					.toString();
			// The label is (start month + 1 + i) mod 12, where 0 means December; for a start in
			// April, i = 8 gives 0. A December draws a divider through the year strip and centres
			// that year's label over its span.
			if (month.equals("0")) {
				// 关联年份
				month = "12";

				// 画月分割线
				g.drawLine(leftOffset + (int) (monthWidth * (i + 1)),
						chartHeight, leftOffset + (int) (monthWidth * (i + 1)),
						chartHeight + 25);

				// 标注年份
				g.drawString(new Integer(year).toString(), leftOffset
						+ (int) (monthWidth * endMonthIndex + (i - endMonthIndex)
								* monthWidth / 2), chartHeight + 23);
				year++;
				// The next year's label is centred starting from this column.
				endMonthIndex = i;
			} else {
				// 画月分割线
				g.drawLine(leftOffset + (int) (monthWidth * (i + 1)),
						chartHeight, leftOffset + (int) (monthWidth * (i + 1)),
						chartHeight + 12);
			}

			// The final column always labels the current year, even when it does not end in
			// December.
			if (i == monthRange - 1) {

				// 标注年份
				g.drawString(new Integer(year).toString(), leftOffset
						+ (int) (monthWidth * endMonthIndex + (i - endMonthIndex)
								* monthWidth / 2), chartHeight + 23);
			}

			// 标注月份
			g.drawString(month, leftOffset + (int) (monthWidth * i + monthWidth
					/ 2), chartHeight + 10);

			// Grey grid line at the right edge of each month column.
			g.setColor(Color.GRAY);
			g.drawLine(leftOffset + (int) (monthWidth * (i + 1)), 0, leftOffset
					+ (int) (monthWidth * (i + 1)), chartHeight);

		}

		// 标注纵坐标

		int gridHeight = chartHeight / gridNum;

		// 先画网格线
		for (int i = 0; i < gridNum; i++) {
			// Bands are chartHeight / gridNum = 30 px apart, counted down from the top edge.
			g.setColor(Color.GRAY);
			// 画背景网格
			g.drawLine(leftOffset, i * gridHeight, leftOffset + chartWidth, i
					* gridHeight);
		}

		// 再画纵坐标刻度值
		g.setColor(Color.BLACK);
		for (int i = 0; i < gridNum; i++) {

			// 画纵坐标标识
			int x = 0;
			// Label i sits at chartHeight - i * 30, so label 0 marks the bottom with
			// chartMinValue, e.g. -56.0, -48.0, upward.
			int y = chartHeight - i * gridHeight;

			String yValue = new Double((this.chartMinValue + i
					* this.gridValue)).toString();

			g.drawString(yValue, x, y);
		}
		
		// For each series, a legend circle and label are stacked 15 px apart to the right of the
		// plot, and then its polyline is drawn.
		Iterator it = dataMap.keySet().iterator();
		int j=0;
		while(it.hasNext()) {
			
			j++;
			
			g.setColor((Color)this.colorStack.pop());
			
			g.drawOval(leftOffset + chartWidth + 2, 5+15*j, 10, 10);
			
			String subDataId = (String)it.next();
			
			g.drawString(subDataId, leftOffset + chartWidth + 15, 15+15*j);
			
			Map subDataMap = (Map)dataMap.get(subDataId);
			
			// sort data
			List list = this.sortData(subDataMap);
			
			int startPointx = 0, startPointy = 0;
			
			for (int i = 0; i < list.size(); i++) {

				// define point

				Calendar calendar = (Calendar) list.get(i);

				// Formatting the sorted date reproduces the key that sortData wrote, so the lookup
				// finds the value.
				String subKey = new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime());
				
				double subValue = new Double((String)subDataMap.get(subKey));

				// The first point only sets the start; each later point draws a segment from the
				// previous one, so a one-point series shows only its legend.
				if (i == 0) {

					// calculate (x,y) point

					// calculate day offset to his month

					int startdayWidth = (int) ((calendar
							.get(Calendar.DAY_OF_MONTH) * monthWidth) / calendar
							.getActualMaximum(Calendar.DAY_OF_MONTH));

					// x is the column of the date's month counted from minCalendar, plus the day's
					// share of that column.
					startPointx = leftOffset
							+ (int) (((calendar.get(Calendar.YEAR) - this.minCalendar
									.get(Calendar.YEAR))
									* 12 + calendar.get(Calendar.MONTH) - this.minCalendar
									.get(Calendar.MONTH)) * monthWidth)
							+ startdayWidth;

					// calculate (x,y) point

					startPointy = (int) ((1 - (subValue - this.chartMinValue)
							/ (this.gridValue * this.gridNum))
							* chartHeight);

				} else {

					// Day offset is day * monthWidth / days in that month; 4 July with 35.3 px
					// columns gives 4 * 35.3 / 31 ≈ 4 px.
					int dayWidth = (int) ((calendar
							.get(Calendar.DAY_OF_MONTH) * monthWidth) / calendar
							.getActualMaximum(Calendar.DAY_OF_MONTH));

					int endPointx = leftOffset
							+ (int) (((calendar.get(Calendar.YEAR) - this.minCalendar
									.get(Calendar.YEAR))
									* 12 + calendar.get(Calendar.MONTH) - this.minCalendar
									.get(Calendar.MONTH)) * monthWidth)
							+ dayWidth;

					// y maps chartMinValue to the bottom and chartMinValue + gridNum * gridValue
					// to the top; 17.18 with minimum -56 and span 88 gives (1 - 73.18 / 88) * 330
					// ≈ 55.
					int endPointy = (int) ((1 - (subValue - this.chartMinValue)
							/ (this.gridValue * this.gridNum))
							* chartHeight);

					g.drawLine(startPointx, startPointy, endPointx, endPointy);

					// The end point becomes the start of the next segment.
					startPointx = endPointx;
					startPointy = endPointy;
				}

			}
				
		}

		// 输出PNG图片
		File file = new File(this.picturePath + this.pictureName + ".png");

		// The image is written as PNG to the file built above, and any I/O failure reaches the
		// caller of drawPicture.
		ImageIO.write(image, "png", file);

	}

	private void getData(String pictureType, Date startDate, Date endDate) {
		
		dataMap = new HashMap();
		
		Map dataMap1 = new HashMap();
		dataMap1.put("2006/7/4", "-31.03");
		dataMap1.put("2006/7/11", "-37.02");
		dataMap1.put("2006/7/18", "-39.74");
		dataMap1.put("2006/7/23", "-20.98");
		dataMap1.put("2006/7/24", "-21.10");
		dataMap1.put("2006/7/25", "-21.22");
		dataMap1.put("2006/7/26", "17.18");
		dataMap1.put("2006/7/27", "-31.03");
		dataMap1.put("2006/8/8", "-31.03");
		dataMap1.put("2006/9/9", "-31.03");
		dataMap1.put("2006/10/5", "31.03");
		dataMap1.put("2006/10/12", "-31.03");
		dataMap1.put("2006/11/13", "-31.03");
		dataMap1.put("2006/12/13", "-46.48");
		dataMap1.put("2007/1/16", "-53.45");
		dataMap1.put("2007/2/13", "-47.53");
		dataMap1.put("2007/3/15", "-48.85");
		dataMap1.put("2007/4/10", "-48.85");
		dataMap1.put("2007/5/10", "-55.40");
		dataMap1.put("2007/6/13", "-41.84");
		dataMap1.put("2007/8/17", "-42.03");
		
		dataMap.put("应力应变", dataMap1);
		
		Map dataMap2 = new HashMap();
		dataMap2.put("2006/4/11", "-65.98");
		dataMap2.put("2006/5/18", "-61.19");
		dataMap2.put("2006/6/10", "-40.03");
		dataMap2.put("2006/7/11", "-42.03");
		dataMap2.put("2006/8/15", "-30.03");
		dataMap2.put("2006/9/9", "-26.25");
		dataMap2.put("2006/10/12", "-33.03");
		dataMap2.put("2006/11/13", "-104.50");
		dataMap2.put("2006/12/13", "-114.03");
		dataMap2.put("2007/1/16", "-100.03");
		dataMap2.put("2007/2/13", "-85.03");
		dataMap2.put("2007/3/15", "-82.03");
		dataMap2.put("2007/4/10", "-78.03");
		dataMap2.put("2007/5/10", "-74.03");
		dataMap2.put("2007/6/13", "-57.03");

		dataMap.put("实测应变", dataMap2);
			
		this.xLabel = "时间";

		this.chartName = "应变过程线";

		this.yLabel = "应力";

	}
	
}
