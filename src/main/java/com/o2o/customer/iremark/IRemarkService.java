package com.o2o.customer.iremark;

import android.content.Context;

import com.o2o.customer.bean.FriendQueryBean;
import com.o2o.customer.framework.IProgressMonitor;
import com.o2o.customer.iremark.bean.FriendRelationResult;
import com.o2o.customer.iremark.bean.QueryRemarkNameBean;
import com.o2o.customer.iremark.bean.UpdateGroupRemarkBean;
import com.o2o.customer.iremark.bean.UpdateRemarkBean;

public interface IRemarkService {
	/**
	 * 1 .好友关系查询
	 * 
	 * @param userId
	 *            用户标识
	 * @param friendId
	 *            好友用户标识
	 * @param context
	 * @param monitor
	 *            进度指示器
	 */
	public FriendRelationResult queryFriendRelation(final int userId,
			final int friendId, final String requestUrl, final Context context,
			final IProgressMonitor monitor);

	/**
	 * 2 .是否拉黑好友
	 * 
	 * @param userId
	 *            用户标识
	 * @param friendId
	 *            黑名单好友
	 * @param type
	 *            1拉黑 2解除拉黑
	 * @param context
	 * @param monitor
	 *            进度指示器
	 */
	public Integer pullFriendBlack(final int userId, final int friendId,
			final int type, String bankId, final String requestUrl,
			final Context context, final IProgressMonitor monitor);

	/**
	 * 3.删除好友
	 * 
	 * @param userId
	 *            用户标识
	 * @param friendId
	 *            好友标识
	 * @param context
	 * @param monitor
	 *            进度指示器
	 */
	public Integer deleteGoodFriend(final int userId, final int friendId,
			final String bankId, final String requestUrl, final Context context,
			final IProgressMonitor monitor);

	/**
	 * 4.获取当前时间(时间戳)
	 * 
	 * @param context
	 * @param monitor
	 */
	public Long getServerTime(final String requestUrl, final Context context,
			final IProgressMonitor monitor);

	/**
	 * 5.查询备注名
	 * 
	 * @param userId
	 *            用户标识
	 * @param friendId
	 *            好友帐号标识
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public QueryRemarkNameBean queryRemarkName(final int userId,
			final int friendId, final String requestUrl, final Context context,
			final IProgressMonitor monitor);

	/**
	 * 6.更改备注名
	 * 
	 * @param userId
	 *            用户标识
	 * @param friendId
	 *            好友标识
	 * @param remarkName
	 *            好友备注名
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public UpdateRemarkBean updateRemarkName(final int userId,
			final int friendId, final String remarkName, final String requestUrl,
			final Context context, final IProgressMonitor monitor);

	/**
	 * 7.查询群成员备注名接口
	 * 
	 * @param userId
	 *            用户标识
	 * @param groupId
	 *            群id
	 * @param bankId
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public String queryGroupRemarkName(final int userId,
			final int groupId, final String bankId, final String requestUrl,
			final Context context, final IProgressMonitor monitor);

	/**
	 * 8.修改群成名备注名
	 * 
	 * @param groupId
	 *            群标识
	 * @param groupUserId
	 * @param userId
	 *            群成员标识
	 * @param remarkName
	 *            群成员备注
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public UpdateGroupRemarkBean updateGroupRemarkName(final int groupId,
			final int groupUserId, final int userId, final String remarkName,
			final String requestUrl, final Context context, final IProgressMonitor monitor);

	/**
	 * 9.小助手已绑定列表
	 * 
	 * @param userName
	 * @param friendUserId
	 *            用户ID
	 * @param otherId
	 * @param managerId
	 * @param groupId
	 *            绑定群ID
	 * @param bankId
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public Integer deleteManagerBinded(final String userName, final int friendUserId,
			final int otherId, final int managerId,
			final int groupId, final String bankId,
			final String requestUrl, final Context context,
			final IProgressMonitor monitor);

	/**
	 * 10.查询是否有头像信息
	 * 
	 * @param groupId
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public String queryGroupHeads(final int groupId, final String requestUrl,
			final Context context, final IProgressMonitor monitor);

	/**
	 * 11.批量查询好友信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param bankId
	 * @param requestUrl
	 * @param context
	 * @param monitor
	 */
	public FriendQueryBean getUserQueryAll(final int userId,
			final String bankId, final String requestUrl, final Context context,
			final IProgressMonitor monitor);
}
