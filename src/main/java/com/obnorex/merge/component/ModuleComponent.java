/*
 * Plain record of one module-list item. Type 200 is an apk with its path and MD5, type 300 is a
 * page with its path, and both carry a package and a priority. toString leaves out the module
 * code, icon and paths.
 */
package com.obnorex.merge.component;

public final class ModuleComponent {

    public String module;
    public int moduleCode;
    public int itemCode;
    public String name;
    public String icon;
    public int type;// 200: apk, 300: page
    public String apkPath;
    public String apkMd5;
    public String pagePath;
    public String pkg;
    public int priority;

    @Override
    public String toString() {
        return "ModuleComponent{module:" + module + ",item:" + itemCode + ",name:" + name + ",type:" + type + ",pkg:" + pkg + ",priority:" + priority + "}";
    }
}
