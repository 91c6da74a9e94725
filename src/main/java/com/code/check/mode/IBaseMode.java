/*
 * The single parsing entry point that the mode singletons implement, each storing the result in
 * its own state.
 */
package com.code.check.mode;

public interface IBaseMode {
    /**
     * 解析数据
     */
    void paseData(String data);
}
