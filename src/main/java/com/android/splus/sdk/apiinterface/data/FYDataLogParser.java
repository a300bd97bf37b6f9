package com.android.splus.sdk.apiinterface.data;

import com.android.splus.sdk.apiinterface.LoginParser;

/**
 * 数据日志接口返回的解析
 */
public class FYDataLogParser extends LoginParser {
}
