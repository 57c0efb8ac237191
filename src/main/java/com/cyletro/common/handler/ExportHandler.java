package com.cyletro.common.handler;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 导出行为的抽象,该类主要是允许用户进行自定义配置。
 *
 */
public interface ExportHandler {

    /**
     * 定义对表头单元格样式的处理
     */
    CellStyle headCellStyle(SXSSFWorkbook workbook);

    /**
     * 导出后的文件名称
     */
    String exportFileName(String defaultName);

}
