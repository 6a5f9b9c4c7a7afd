/*
 * Draws a chart of DistanceData values as horizontal grid lines with scale labels, a title and
 * unit, and one vertical bar topped by a dot per value, with weekday or month-day labels under the
 * bars. The constructor loads built-in defaults, overrides some from styled attributes, then
 * builds the paints from those values. setType picks the plotted field and the X-axis labelling;
 * setValue then extracts the values, derives the Y scale (yMaxValue, gapValue, yValueRanger) and
 * requests a redraw. Because extraction reads type, setType must be called before setValue. onDraw
 * recomputes the plot area on every pass and shares yVlePaint between grid labels, titles, axis
 * labels and bars, resetting its color and size between uses.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的线性图标
 *
 */
public class SimpleLineChartView extends View {
    private static final String TAG = "SimpleLineChartView";
    private static final int TRANSLATE_RUNING = 0;
    private static final int TRANSLATE_STOP = 1;
    /** 时长 */
    private long totalTime;

    /** Y轴的取值范围 */
    private int yValueRanger;

    /** 设置几条线 */
    private int lineNum;

    /** 设置Y轴起始值，最大值，间隔值 */
    private int yMinValue, yMaxValue, gapValue;

    /** 设置左右边距 */
    private int marginLeft;

    private int marginRight;

    /** X轴的颜色 */
    private int xLineColor;

    /** X、Y轴的宽度和高度 */
    private int xWidth;

    private int yHeight;

    /** 线的颜色 */
    private int lineColor;

    /** 线的宽度 */
    private int lineHeight;

    /** X轴的高度 */
    private int xLineHeight;

    /** 线间隔的距离 */
    private int xLineDistance;

    /** 第一根线与view顶部的间隔 */
    private int xFirstMarginTop;

    /** Y轴值颜色 */
    private int yValueColor;

    /** 数值开始的时间 */
    private long startTime;

    /** 数值的字体大小 */
    private int textSize;

    private int width, height;

    /** 用来连接点的线的画笔 */
    private Paint linePaint;

    /** 线条下方阴影区域的画笔 */
    private Paint lineShadePaint;

    /** Path */
    private Path linePath;

    /** Path2 */
    private Path shadePath;
    /**
     * Holds the caller's list by reference, as setValue assigns it without copying; a null list
     * makes getDrawValueAndMaxValue throw NullPointerException.
     */
    private List<DistanceData> distanceInfos = new ArrayList<DistanceData>();
    /**
     * Values actually plotted, one per DistanceData in list order, rebuilt from scratch on each
     * setValue.
     */
    private List<Double> lineValus = new ArrayList<Double>();

    /** X轴画笔 */
    private Paint xLinePaint;

    /** Y轴画笔 */
    private Paint yVlePaint;

    /** 动态画线的画笔 */
    private Paint translateLinePaint;
    /** 动态画圆点的画笔 */
    private Paint transCirPaint;
    private Paint spedAndElePaint;
    private Paint transSpedPaint;
    private Paint transElePaint;
    private Paint unitPaint;

    /** 线条外的渐变色 */
    private int lineShadeColor;

    /** 用户数据到X轴之间的渐变 */
    private Shader mshader = null;
    /** 默认UI显示类、折线图 */
    public static final int TYPE_FOR_SPEED = 0;
    /**
     * type keeps its default of 0 until setType is called, so an unset chart plots totalDistance.
     */
    public static final int TYPE_FOR_COSTTIME = 1;
    private int type;
    public static final int UNIT_MONTH= 1;
    public static final int UNIT_WEEK= 2;
    /**
     * Any value other than UNIT_WEEK, including the default 0, gets the 30-step month axis in
     * onDraw.
     */
    public int unit;
    /** 绘制轨迹中的动画运行 */
    private int RUN_FLAG = TRANSLATE_STOP;
    private Context context;

    public SimpleLineChartView(Context context) {
        this(context, null);
    }

    public SimpleLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SimpleLineChartAttrsStyle);
    }

    public SimpleLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before intDefValue, which passes this field to DisplayUtils.dip2px.
        this.context = context;
        // 初始化一些默认数值
        intDefValue();
        // defStyle serves both as the default style attribute and as the default style resource.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleLineChartAttrs, defStyle, defStyle);
        // 初始化SimpleLineChartView属性
        initAttribute(ta);
        ta.recycle();

        // Runs last because each paint copies colors, sizes and widths at creation; later changes
        // to those fields do not reach the paints, except lineColor, which setType pushes into
        // linePaint.
        initPaint();
    }

    private void initPaint() {
        // X轴画笔
        xLinePaint = new Paint();
        xLinePaint.setAntiAlias(true);
        xLinePaint.setColor(xLineColor);
        xLinePaint.setStyle(Paint.Style.STROKE);
        xLinePaint.setStrokeWidth(xLineHeight);

        // Y轴画笔
        yVlePaint = new Paint();
        yVlePaint.setAntiAlias(true);
        yVlePaint.setColor(yValueColor);
        yVlePaint.setTextSize(textSize);
        yVlePaint.setTextAlign(Paint.Align.CENTER);

        // 连线画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(lineColor);

        // 线条外的渐变色画笔
        lineShadePaint = new Paint();
        lineShadePaint.setAntiAlias(true);
        lineShadePaint.setStyle(Paint.Style.FILL);
        lineShadePaint.setColor(lineShadeColor);

        // 动态画线的画笔
        translateLinePaint = new Paint();
        translateLinePaint.setAntiAlias(true);
        translateLinePaint.setStyle(Paint.Style.STROKE);
        translateLinePaint.setStrokeWidth(DisplayUtils.dip2px(context, 2));
        translateLinePaint.setColor(lineColor);

        // 动态画圆点的画笔
        transCirPaint = new Paint();
        transCirPaint.setAntiAlias(true);
        transCirPaint.setStyle(Paint.Style.FILL);
        transCirPaint.setColor(getResources().getColor(R.color.white_full));
        transSpedPaint = new Paint();
        transSpedPaint.setAntiAlias(true);
        transSpedPaint.setStyle(Paint.Style.FILL);
        transSpedPaint.setColor(getResources().getColor(R.color.color_blue_18869f));
        transElePaint = new Paint();
        transElePaint.setAntiAlias(true);
        transElePaint.setStyle(Paint.Style.FILL);
        transElePaint.setColor(getResources().getColor(R.color.color_green_29a662));

        // 速度和电量的画笔
        spedAndElePaint = new Paint();
        spedAndElePaint.setAntiAlias(true);
        spedAndElePaint.setStyle(Paint.Style.FILL);
        spedAndElePaint.setTextSize(textSize);
        spedAndElePaint.setColor(getResources().getColor(R.color.white_full));
        spedAndElePaint.setTextAlign(Paint.Align.CENTER);
        //单位画笔
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(yValueColor);
        unitPaint.setTextSize(textSize);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        // 渐变色Path
        linePath = new Path();
        shadePath = new Path();
    }

    /** 初始化 SimpleLineChartView 属性 */
    private void intDefValue() {
        // 设置几条线
        lineNum = 5;
        // With these defaults gapValue is 300 / (5 - 1) = 75; setValue replaces both values from
        // the data.
        yMaxValue = 300;
        gapValue = yMaxValue / (lineNum-1);
        // 左右边距
        marginLeft = getResources()
                .getDimensionPixelSize(R.dimen.track_point_statics_margin_left);
        marginRight = getResources()
                .getDimensionPixelSize(R.dimen.track_point_statics_margin_right);

        // X轴属性
        xLineHeight = 1;
        xLineColor = getResources().getColor(R.color.color_gray_cc9ca8b6);
        xLineDistance = getResources()
                .getDimensionPixelSize(R.dimen.track_point_statics_line_distance);
        xFirstMarginTop = getResources().getDimensionPixelSize(
                R.dimen.track_point_statics_first_line_margin_top);

        // Y轴值属性
        textSize = getResources().getDimensionPixelSize(R.dimen.font_size_10);
        yValueColor = getResources().getColor(R.color.color_gray_9ca8b6);
        // 线的属性
        lineHeight = DisplayUtils.dip2px(context, 1.5f);
        lineColor = getResources().getColor(R.color.color_7FBFFF);
        // 设置每条线的渐变色
        lineShadeColor = getResources().getColor(R.color.color_green_16e09b);
    }

    /** 初始化 SimpleLineChartView 属性 */
    private void initAttribute(TypedArray ta) {
        // 设置几条线
        lineNum = ta.getInt(0, lineNum);
        // 左右边距
        marginLeft = ta
                .getDimensionPixelSize(2, marginLeft);
        // TypedArray indices are positions in R.styleable.SimpleLineChartAttrs; each read falls
        // back to the default from intDefValue when the attribute is absent. lineNum must stay at
        // least 2, because gapValue is computed by integer division by lineNum - 1 and a zero
        // divisor throws ArithmeticException.
        marginRight = ta.getDimensionPixelSize(1,
                marginRight);

        xLineDistance = ta
                .getDimensionPixelSize(3, xLineDistance);
    }

    public void setValue(List<DistanceData> datas) {
    	distanceInfos =  datas;
        getDrawValueAndMaxValue();
        // postInvalidate schedules the redraw and can be called off the UI thread.
        postInvalidate();
    }

    public void setType(int type, int unit) {
        this.type = type;
        this.unit= unit;
        // Restores the default line color on both the field and linePaint, whichever type is
        // chosen.
        lineColor = getResources().getColor(R.color.color_7FBFFF);
        linePaint.setColor(lineColor);
    }

    /** 获取绘制数值 */
    private void getDrawValueAndMaxValue() {
        lineValus.clear();
        double maxValue = 0;
        double minValue = 0;
        // Speed mode plots totalDistance, with 0 as the floor of the scale.
        if (type== TYPE_FOR_SPEED) {
            minValue = 0;
            for (DistanceData speedPoint : distanceInfos) {

            	double speed = speedPoint.totalDistance;
                if (maxValue < speed) {
                    maxValue = speed;
                }
                lineValus.add((double) speed);
            }
            // An empty list still gets a scale: 126 gives gapValue 31, so the grid reads 126, 95,
            // 64, 33 and 0.
            if (lineValus.isEmpty()) {
            	  maxValue = 126;
            }
        } else if (this.type== TYPE_FOR_COSTTIME) {
            // Cost-time mode plots totalTime. Because maxValue and minValue start at 0, the range
            // always includes 0; for times 5, -3 and 8 it is max 8, min -3.
            for (DistanceData speedPoint : distanceInfos) {
                double speed = (float) speedPoint.totalTime;
                if (maxValue < speed) {
                    maxValue = speed;
                }
                if (minValue > speed) {
                    minValue = speed;
                }
                lineValus.add((double) speedPoint.totalTime);
            }
        }
        //数据测试....
        if (distanceInfos.size() > 2) {
			totalTime = 42000L;
		}
        // maxValue is rounded up and minValue down to int before scaling, so fractional extremes
        // such as 12.9 count as 13.
        getYMaxValue((int) Math.ceil(maxValue), (int) Math.floor(minValue));
    }
    
    /** 设置YValue的最大值 */
    private void getYMaxValue(int maxValue, int minValue) {
        // 用速度计算最大值
        yMaxValue = (int) maxValue;
        // In cost-time mode the gap spans the full range: max 100 and min -20 with five lines give
        // yValueRanger 120 and gapValue 30.
        if (this.type== TYPE_FOR_COSTTIME) {
            yMinValue = (int) minValue;
            if (yMinValue > 0) { // 值都大于0
                gapValue = yMaxValue/(lineNum - 1);
                yValueRanger = yMaxValue; 
            } else {
                yValueRanger = yMaxValue - yMinValue;
                gapValue = yValueRanger / (lineNum - 1);
            }
        } else {
            // Integer division: max 13 with five lines gives gapValue 3 and yValueRanger 13, so
            // the grid labels read 13, 10, 7, 4 and 0.
            gapValue = yMaxValue/(lineNum - 1);
            yValueRanger = yMaxValue;

        }
    }

    /**
     * Builds the gradient once and caches it in mshader, from the first onDraw's geometry; later
     * size changes reuse the same gradient.
     */
    private Shader setShader() {
        if (mshader != null) {
            return mshader;
        }
        // The gradient runs vertically from the top grid line to the bottom one at the horizontal
        // centre; CLAMP holds the end colors beyond that span.
        mshader = new LinearGradient(marginLeft + xWidth / 2, xFirstMarginTop, marginLeft
                + xWidth / 2, xFirstMarginTop + yHeight, new int[] {
                getResources().getColor(R.color.color_007DFF),
                getResources().getColor(R.color.color_007DFF_00) }, null, Shader.TileMode.CLAMP);

        return mshader;
    }

    private void drawLineText(int positon, Canvas canvas) {
        String text = String.valueOf(yMaxValue - positon * gapValue);
        // The bottom line is always labelled "0", whatever the computed value.
        if (positon < lineNum - 1) {
            // yVlePaint is center-aligned, so labels sit centred in the right margin, with the
            // grid line's y as the baseline.
            canvas.drawText(String.valueOf(text), width - marginRight / 2, xFirstMarginTop
                    + xLineDistance * positon, yVlePaint);
        } else {
            canvas.drawText("0", width - marginRight / 2, xFirstMarginTop + xLineDistance
                    * positon, yVlePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取view的宽度
        width = getWidth();
        height = getHeight();
        // 获取X轴宽度和高度
        xWidth = width - marginRight - marginLeft;
        yHeight = xLineDistance * (lineNum - 1);
        
        // 设置渐变色的Shader
        setShader();
        lineShadePaint.setShader(mshader);

        yVlePaint.setColor(yValueColor);
        yVlePaint.setTextSize(textSize);
        for (int i = 0; i < lineNum; i++) { // 画平行线和线的值
            canvas.drawLine(marginLeft, xFirstMarginTop + xLineDistance * i, width - marginRight,
                    xFirstMarginTop + xLineDistance * i, xLinePaint); // 平行线

            // 画平行线的值
            drawLineText(i, canvas);
        }
        drawUnitText(canvas);
        // 开始画线性图标
        if (lineValus.size() > 0) {
            // Maps a value to y by its distance below yMaxValue as a share of the range; with
            // yMaxValue 13, range 13, yHeight 160 and top 30, the value 6.5 lands at 160 * 0.5 +
            // 30 = 110.
            int height = (int) (yHeight * ((yMaxValue - lineValus.get(0)) / yValueRanger) + xFirstMarginTop);
            // 把Path移动到x轴行初始位置
            linePath.moveTo(marginLeft, height);
            shadePath.moveTo(marginLeft, height + lineHeight / 2);
            //X轴如果为周或月需要不同的标签
            int weekTextWidth  = (int) yVlePaint.measureText(getNumString(0));
            int monthTextWidth  = (int) yVlePaint.measureText("5.1");
            yVlePaint.setColor(getResources().getColor(R.color.color_000000_60));
            yVlePaint.setTextSize(getResources().getDimension(R.dimen.font_size_10));
            // The first X label is drawn here, outside the loop, with its left edge at marginLeft.
            if (unit == UNIT_WEEK) {
            	canvas.drawText(getNumString(0), marginLeft + weekTextWidth/2, xFirstMarginTop * 3/2 + yHeight, yVlePaint);
            }else {
                canvas.drawText("5.1", marginLeft + monthTextWidth/2, xFirstMarginTop * 3/2 + yHeight, yVlePaint);
            }
            // Index 0 is the start point and its label is already drawn; each index moves one step right.
            for (int i = 0; i < lineValus.size(); i++) {
              int xPoint ;
              if (unit==UNIT_WEEK) {
            	  // Week axis splits the width into 7 steps: with xWidth 700, index 3 sits 300 px
            	  // right of marginLeft. Labels are drawn starting at xPoint, and getNumString
            	  // gives an empty label past index 6.
            	  xPoint = (int) (marginLeft + (xWidth * (i * 1.f / 7)));
				if (i > 0) canvas.drawText(getNumString(i), xPoint+weekTextWidth/2, xFirstMarginTop * 3/2 + yHeight, yVlePaint);
			} else {
				// Month axis splits the width into 30 steps: with xWidth 300, index 10 sits 100 px
				// right of marginLeft.
				xPoint = (int) (marginLeft + (xWidth * (i * 1.f / 30)));
				// Only indices 10, 20 and 30 are labelled, as "5.10" and so on, with each label
				// ending at its bar.
				if (i > 0 && i%10 == 0) {
	            canvas.drawText("5."+i, xPoint-monthTextWidth/2, xFirstMarginTop * 3/2 + yHeight, yVlePaint);
				}

			}
                // Same mapping as the first point; yValueRanger of 0 (every value 0, or an empty
                // cost-time list) puts the point on the baseline.
                int pointY = (int) (yHeight * (yValueRanger == 0 ? 1 : (yMaxValue - lineValus.get(i)) / yValueRanger) + xFirstMarginTop);
                linePath.lineTo(xPoint, pointY);
                shadePath.lineTo(xPoint, pointY + lineHeight/2);
                // yVlePaint is reused for bars and dots; its label color is restored after each bar.
                yVlePaint.setColor(lineColor);
                // The bar is a stroke 8 dp wide from the bottom grid line up to the value; the dot
                // below has the same 8 dp diameter, so it caps the bar.
                yVlePaint.setStrokeWidth(DisplayUtils.dip2px(context, 8));

                // 画出每根Y的竖线
                canvas.drawLine(xPoint, xFirstMarginTop + yHeight, xPoint, pointY, yVlePaint);
                // 画出每根Y的竖线顶端的点
                canvas.drawCircle(xPoint, pointY,DisplayUtils.dip2px(context, 8)/2, yVlePaint);
                yVlePaint.setColor(getResources().getColor(R.color.color_000000_60));
            }

            // Closes shadePath along the bottom grid line, from the right edge back to the first
            // point.
            shadePath.lineTo(width - marginRight, xFirstMarginTop + yHeight);
            shadePath.lineTo(marginLeft, xFirstMarginTop + yHeight);
            shadePath.lineTo(marginLeft, height + lineHeight / 2);
        }
    }

    private void drawUnitText(Canvas canvas) {
    	 // Changes yVlePaint to a larger, bold then normal font; onDraw resets its color and size
    	 // before the grid labels of the next draw.
    	 if (type== TYPE_FOR_SPEED) {
    		 
 	     	  yVlePaint.setColor(getResources().getColor(R.color.color_000000));
 	     	  yVlePaint.setTextSize(getResources().getDimension(R.dimen.font_size_16));
 	     	  yVlePaint.setFakeBoldText(true);
 	          // Center alignment plus half the measured width puts the title's left edge at
 	          // marginLeft, 60 px above the top grid line.
 	          canvas.drawText(context.getString(R.string.title_licheng), marginLeft + yVlePaint.measureText(context.getString(R.string.title_licheng))/2,
 	         		 xFirstMarginTop - 60, yVlePaint);
 	          
 	     	  yVlePaint.setColor(getResources().getColor(R.color.color_000000_60));
         	  yVlePaint.setFakeBoldText(false);
 	          // The unit text is drawn in the lighter label color at the same baseline, with its
 	          // right edge at the centre of the right margin, above the scale labels.
 	          canvas.drawText(context.getString(R.string.title_licheng_unit), width - marginRight/2 
 	        		  - yVlePaint.measureText(context.getString(R.string.title_licheng_unit))/2,
 	        		 xFirstMarginTop - 60, yVlePaint);
         } else {
        	 
 	     	  // Any type other than TYPE_FOR_SPEED gets the time title and unit.
 	     	  yVlePaint.setColor(getResources().getColor(R.color.color_000000));
 	     	  yVlePaint.setTextSize(getResources().getDimension(R.dimen.font_size_16));
 	     	  yVlePaint.setFakeBoldText(true);
 	          canvas.drawText(context.getString(R.string.title_time), marginLeft + yVlePaint.measureText(context.getString(R.string.title_time))/2,
 	         		 xFirstMarginTop - 60, yVlePaint);
 	          
 	     	  yVlePaint.setColor(getResources().getColor(R.color.color_000000_60));
         	  yVlePaint.setFakeBoldText(false);
 	          canvas.drawText(context.getString(R.string.title_time_unit), width - marginRight/2 
 	        		  - yVlePaint.measureText(context.getString(R.string.title_time_unit))/2,
 	        		 xFirstMarginTop - 60, yVlePaint);

         }
	}

	/**
	 * The touch coordinates are read but not kept; the return value comes from View's default
	 * handling.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            event.getX();
            event.getY();
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Maps 0 through 6 to weekday names, Monday first; any other number gives an empty string.
     */
    private String getNumString(int num){
    	switch (num) {
		case 0:
			return "周一";
		case 1:
			return "周二";
		case 2:
			return "周三";
		case 3:
			return "周四";
		case 4:
			return "周五";
		case 5:
			return "周六";
		case 6:
			return "周日";
		default:
			break;
		}
    	return "";
    }
    
}
