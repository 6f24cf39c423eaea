/*
 * Plain data holder for one home-page program entry: its category code, name, icon drawable id,
 * permission string and message count.
 */
package com.landavel.bts_sjb.business.util;

public class DDZProgram {
    public int programType;// 功能分类编码
    public String programName;// 功能名字
    /**
     * The constructor does not set this field, so every new instance starts at 0 until a caller
     * assigns it.
     */
    public int messageSum = 0;// 消息数量
    public int programImageSource;// 功能编码对应的资源图标
    public String right;// 权限

    public DDZProgram(int programType, String programName, int programImageSource, String right) {
        this.programType = programType;
        this.programName = programName;
        this.programImageSource = programImageSource;
        this.right = right;
    }
}
