package com.cyletro.common.util.poi.convert;

/**
 * Turns a parameter passed down during export into its exported string.
 */
public interface ExportConvert {
    /**
     *  导出过程中间参数处理
     *
     * @param param 上级传过来的参数
     * @return 返回导出时转换后的数据
     */
    String handler(Object param);

}
