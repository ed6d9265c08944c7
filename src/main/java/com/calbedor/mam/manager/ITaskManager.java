package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Task;

import java.util.List;

/**
 * 任务管理业务类
 * @see Task
 */
public interface ITaskManager extends IBaseManager<Task>
{	
   /**
     * 列出指定对象所属的所有任务
     *@param filter  fieldName1 ：对象名  objectValue:1:对象名为Sample，对象ID（为空时，空或者不提供这个选项）
     * @return 任务列表
     */
	public List<Task> listObjects(SearchFilter filter);
	
	/**
	 *判断对象是否存在于任务中
	 * @param objectName 对象名
	 * @param objectId   对象id
	 * @return 是否存在
	 */
	
	public boolean exists(String objectName, Object objectId);
	/**
	 *按任务名获取任务
	 * @param taskName 任务名
	 * @return 满足条件的第一个任务
	 */
	public Task getTaskByName(String taskName);
	
	/**
	 *按状态获取任务
	 * @param status   任务状态
	 * @return 所有满足条件的任务列表
	 */
	public List<Task> getTasksByStatus( int status);
	
}
