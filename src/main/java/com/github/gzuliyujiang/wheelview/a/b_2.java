package com.github.gzuliyujiang.wheelview.a;

/**
 * 提供显示文本的接口，自定义Model可实现此接口
 */
public interface b_2 {

    /**
     * @return 对应的文本内容
     */
    String provideText();

}
