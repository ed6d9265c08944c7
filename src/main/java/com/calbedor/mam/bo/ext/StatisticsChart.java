/*
 * Turns grouped statistics results into the text of an ECharts option object, with one enum
 * constant per chart kind. buildEchartJs creates one Series per frequency field description of the
 * Statistics and has the constant fill each series' data string from the results. It then passes
 * the list to the constant's template method, which wraps the title, legend, toolbox and series
 * data into a JavaScript object literal ending in a semicolon. Names and group values are
 * JavaScript-escaped before being placed inside single quotes.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Statistics;
import org.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public enum StatisticsChart {
    /**
     * Bar chart: each series is one frequency field, and each x-axis category is one result group.
     */
    BAR("bar", "条形图") {
        // Collects the i-th count of every result, in result order, as a comma-separated list, so
        // position k in the series lines up with the k-th x-axis category. Each result's count
        // list must hold at least i+1 entries or get(i) throws. The string is both stored on the
        // series and returned.
        @Override
        protected String buildSeriesDatas(List<StatisticsResult> statisticsResults, Series series, int i) {
            StringBuilder seriesDatasStringBuilder = new StringBuilder();
            if (statisticsResults.size() > 0) {
                for (StatisticsResult statisticsResult : statisticsResults) {
                    seriesDatasStringBuilder.append(statisticsResult.getCountList().get(i)).append(",");
                }
                // Drops the comma after the last value. The size check above stops lastIndexOf
                // from returning -1 when nothing was appended, which deleteCharAt would reject.
                seriesDatasStringBuilder.deleteCharAt(seriesDatasStringBuilder.lastIndexOf(","));
            }
            series.setDatas(seriesDatasStringBuilder.toString());
            return seriesDatasStringBuilder.toString();
        }

        // Builds the bar option: the legend from the frequency field descriptions, the x-axis
        // categories from the group values, one series entry per Series, and a dataZoom when there
        // are many bars.
        @Override
        protected String getStatisticsJsTemplate(Statistics statistics, List<StatisticsResult> statisticsResults, List<Series> seriesList) {
            // end stays 0 when there are no series, which keeps the zoom block out.
            double end = 0;
            StringBuilder statisticsJsTemplate = new StringBuilder(" { title : {text: '")
                    .append(StringEscapeUtils.escapeJavaScript(statistics.getName()))
                    .append("',},tooltip : {trigger: 'axis'},legend: {data:[")
                    .append(buildLegendDatas(statistics, statisticsResults))
                    .append("]},toolbox: { show : true, feature : {mark : true,dataView : {lang:['数据视图', '关闭', '刷新'],readOnly: false},magicType:['line', 'bar'],restore : true,saveAsImage : true},padding:12,featureTitle:{mark : '辅助线开关\\n开启后在图上单击开始画线，再单击结束\\n可以标识某个区间的趋势等辅助信息',markUndo : '删除上一条辅助线',markClear : '删除全部辅助线',dataView : '启动数据视图\\n可查看和修改统计数据\\n刷新可将修改值回显到统计图上',lineChart : '切换成折线图展示',barChart : '切换成柱状图显示',restore : '复位原始图表',saveAsImage : '将当前统计图保存为图片（IE8-不支持）'}},calculable : true,xAxis : [{type : 'category',data : [")
                    .append(buildXAxisDatas(statisticsResults))
                    .append("]}],")
                    .append(" yAxis : [{type : 'value',splitArea : {show : true}}],")
                    .append("series : [");
            if (seriesList.size() > 0) {
                for (Series series : seriesList) {
                    statisticsJsTemplate.append("{name:'").append(StringEscapeUtils.escapeJavaScript(series.getName())).append("',")
                            .append("type:'").append(series.getType()).append("',")
                            .append("data:[").append(series.getDatas()).append("] },");
                }
                // Removes the comma after the last series entry so the array literal ends cleanly.
                statisticsJsTemplate.deleteCharAt(statisticsJsTemplate.lastIndexOf(","));
                // Initial zoom end as a percentage, sized so about 31 bars show at once; the total
                // bar count is the number of series times the number of comma-separated values in
                // the first series. For 3 series of 40 groups, 100 / (120 / 31.0) ≈ 25.8, written
                // as 25. With 31 bars or fewer the result is at least 100.
                end = 100 / (seriesList.size() * StringHelper.split(seriesList.get(0).getDatas(), ",").length / 31.0);
            }
            statisticsJsTemplate.append("]");
            // The zoom is added only when end lies strictly between 0 and 100, that is when not
            // every bar fits; the cast truncates the fraction.
            if (end < 100 &&
                    end > 0) {
                statisticsJsTemplate.append(" ,dataZoom : { show : true, realtime : true,  start : 0,  end : ")
                        .append((int) end)
                        .append("}");
            }
            statisticsJsTemplate.append("};");
            return statisticsJsTemplate.toString();
        }

        // Quoted, escaped group values in result order, used as the x-axis categories.
        private Object buildXAxisDatas(List<StatisticsResult> statisticsResults) {
            StringBuilder groupValueStringBuilder = new StringBuilder();

            if (statisticsResults.size() > 0) {
                for (StatisticsResult statisticsResult : statisticsResults) {
                    groupValueStringBuilder.append("'").append(StringEscapeUtils.escapeJavaScript(statisticsResult.getGroupValue())).append("',");
                }
                groupValueStringBuilder.deleteCharAt(groupValueStringBuilder.lastIndexOf(","));
            }
            return groupValueStringBuilder.toString();
        }

        // Legend entries are the frequency field descriptions, the same strings buildEchartJs
        // gives as series names, so each legend item matches one series.
        @Override
        protected String buildLegendDatas(Statistics statistics, List<StatisticsResult> statisticsResults) {
            List<String> frequencyFieldDescriptionList = statistics.getFrequencyFieldDescriptionList();
            StringBuilder legendStrings = new StringBuilder();
            if (frequencyFieldDescriptionList.size() > 0) {
                for (String frequencyFieldDescription : frequencyFieldDescriptionList) {
                    legendStrings.append("'").append(StringEscapeUtils.escapeJavaScript(frequencyFieldDescription)).append("'").append(",");
                }
                legendStrings.deleteCharAt(legendStrings.lastIndexOf(","));
            }
            return legendStrings.toString();
        }
    }, PIE("pie", "饼状图") {
        // Ignores i and always reads count index 0, so every Series built by buildEchartJs gets
        // the same data and the template draws only the first. Each result becomes
        // {value:count,name:'group'}; a missing or null first count is written as 0, so an empty
        // count list for group A gives {value:0,name:'A'}.
        @Override
        protected String buildSeriesDatas(List<StatisticsResult> statisticsResults, Series series, int i) {

            StringBuilder seriesDatasStringBuilder = new StringBuilder();
            if (statisticsResults.size() > 0) {
                for (StatisticsResult statisticsResult : statisticsResults) {
                    seriesDatasStringBuilder
                            .append("{value:");
                    if (statisticsResult.getCountList().size() > 0 && (statisticsResult.getCountList().get(0) != null)) {
                        seriesDatasStringBuilder.append(statisticsResult.getCountList().get(0));
                    } else {
                        seriesDatasStringBuilder.append(0);
                    }

                    seriesDatasStringBuilder.append(",name:'")
                            .append(StringEscapeUtils.escapeJavaScript(statisticsResult.getGroupValue())).append("'")
                            .append("},");
                }
                // Trims the comma after the last slice object; the size check again keeps
                // lastIndexOf from returning -1.
                seriesDatasStringBuilder.deleteCharAt(seriesDatasStringBuilder.lastIndexOf(","));
            }
            series.setDatas(seriesDatasStringBuilder.toString());
            return seriesDatasStringBuilder.toString();
        }

        // Builds the pie option with a centred title and an item tooltip showing series name,
        // slice name, value and percentage. The series array gets one pie entry holding the first
        // Series' data, or stays empty when there are no frequency field descriptions.
        @Override
        protected String getStatisticsJsTemplate(Statistics statistics, List<StatisticsResult> statisticsResults, List<Series> seriesList) {
            StringBuilder statisticsJsTemplate = new StringBuilder("{ title : {text: '")
                    .append(StringEscapeUtils.escapeJavaScript(statistics.getName()))
                    .append("',x:'center'},tooltip : {trigger: 'item',formatter: \"{a} <br/>{b} : {c} ({d}%)\"},legend: {orient : 'vertical',x : 'left',data:[")
                    .append(buildLegendDatas(statistics, statisticsResults))
                    .append("]},toolbox: {show : true,feature : {mark : true,dataView : {lang:['数据视图', '关闭', '刷新'],readOnly: false},restore : true,saveAsImage : true},padding:12,featureTitle:{mark : '辅助线开关\\n开启后在图上单击开始画线，再单击结束\\n可以标识饼图50%基准等辅助信息',markUndo : '删除上一条辅助线',markClear : '删除全部辅助线',dataZoom : '区域缩放',dataZoomReset : '区域缩放后退',dataView : '启动数据视图\\n可查看和修改统计数据\\n刷新可将修改值回显到统计图上',lineChart : '切换成折线图展示',barChart : '切换成柱状图显示',restore : '复位原始图表',saveAsImage : '将当前统计图保存为图片（IE8-不支持）'}},calculable : true,series : [");
            if (seriesList.size() > 0) {
                // The series name, radius and centre are fixed literals rather than values taken
                // from the data.
                statisticsJsTemplate.append("{ name:'访问来源',type:'pie',radius : [0, 140],center: ['50%',225],")
                        .append("data:[")
                        .append(seriesList.get(0).getDatas())
                        .append("]")
                        .append("}");
            }
            statisticsJsTemplate.append("]};");
            return statisticsJsTemplate.toString();
        }

        // Legend entries are the group values, matching the name of each slice object built in
        // buildSeriesDatas.
        @Override
        protected String buildLegendDatas(Statistics statistics, List<StatisticsResult> statisticsResults) {
            StringBuilder groupValueStringBuilder = new StringBuilder();

            if (statisticsResults.size() > 0) {
                for (StatisticsResult statisticsResult : statisticsResults) {
                    groupValueStringBuilder.append("'").append(StringEscapeUtils.escapeJavaScript(statisticsResult.getGroupValue())).append("',");
                }
                groupValueStringBuilder.deleteCharAt(groupValueStringBuilder.lastIndexOf(","));
            }
            return groupValueStringBuilder.toString();
        }
    };
    /**
     * The ECharts series type, assigned in the constructor and copied onto every Series in
     * buildEchartJs.
     */
    protected String echartType = "";
    protected String description = "";

    public String getDescription() {
        return description;
    }

    private StatisticsChart(String echartType, String description) {
        this.echartType = echartType;
        this.description = description;
    }

    public String getEchartType() {
        return echartType;
    }

    /**
     * Builds one Series per frequency field description, and for bar charts index i also selects
     * count index i. Each series gets its data string from buildSeriesDatas before its type and
     * name are set, and the constant's template then reads the finished list. An empty description
     * list yields a chart with no series.
     */
    public String buildEchartJs(Statistics statistics, List<StatisticsResult> statisticsResults) {
        List<String> descriptions = statistics.getFrequencyFieldDescriptionList();
        List<Series> seriesList = new ArrayList<Series>();
        for (int i = 0; i < statistics.getFrequencyFieldDescriptionList().size(); i++) {
            Series series = new Series();
            buildSeriesDatas(statisticsResults, series, i);

            series.setType(this.getEchartType());
            series.setName(descriptions.get(i));
            seriesList.add(series);
        }
        return getStatisticsJsTemplate(statistics, statisticsResults, seriesList);
    }

    /**
     * buildSeriesDatas must store its data string on the given Series, because the templates read
     * it back through getDatas rather than using the returned value.
     */
    protected abstract String getStatisticsJsTemplate(Statistics statistics, List<StatisticsResult> statisticsResults, List<Series> series);

    protected abstract String buildSeriesDatas(List<StatisticsResult> statisticsResults, Series series, int i);

    protected abstract String buildLegendDatas(Statistics statistics, List<StatisticsResult> statisticsResults);

    /**
     * Per-series holder; datas is the inner text of a JavaScript array, without brackets, which
     * the templates wrap in data:[...].
     */
    private class Series {
        private String name = "";
        private String type = "";
        private String datas = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDatas() {
            return datas;
        }

        public void setDatas(String datas) {
            this.datas = datas;
        }
    }

}
