// Stands in for AndroidPicker's TextProvider (the library is not served); moved here from the first commit.
package com.github.gzuliyujiang.wheelview.contract;

/**
 * 提供显示文本的接口，自定义Model可实现此接口
 */
public interface TextProvider {

    /**
     * @return 对应的文本内容
     */
    String provideText();

}
