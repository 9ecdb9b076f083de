package org.cocos2dx.utils;

// 进度回调: finish 为已处理的字节总数
public interface ATProcessListener {
	public void process(int finish);
}
