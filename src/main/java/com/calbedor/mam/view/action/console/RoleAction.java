/*
 * Serves the console's role pages. list renders every role, and open renders that same full list
 * for giving roles to a user. When open gets a nonzero id, it also exposes that user and the roles
 * they already hold. listRightsByRole renders one role together with its rights. Each handler
 * reads services inherited from MultiActionBase and builds its model with ModelAndViewUtil, and
 * the two view paths held here must be injected through the setters before the handlers that use
 * them run.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 角色Action<br/>
 * 
 * @deprecated 本类将被废弃
 */
@Deprecated
public class RoleAction extends MultiActionBase
{
    /**
     * “显示角色对应权限”视图的完整路径
     */
    private String  rightsByRoleView;
    /**
     * View path for the add-role-to-user page that open renders; it stays null until
     * setListForUserAddRoleView is called.
     */
    private String listForUserAddRoleView;
    
    /**
     * 角色信息显示
     * 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
    {
        List<Role> list = listRoles(request);
        // The role list is added without a key, so its model name comes from ModelAndViewUtil's
        // add rather than from this class.
        return ModelAndViewUtil.MODEL(request, getListView()).add(list).getModelAndView();
    }
    /**
     * <ul>
     * <li>根据用户Id取得用户对象user</li>
     * <li>根据用户对象取得其已有角色，并放入请求属性rolesByUser中</li>
     * <li>取得后台所有角色信息</li>
     * <li>显示"为管理员添加角色"页面</li>
     * </ul>
     * @param request
     * @param response
     * @return
     */
    public ModelAndView open(HttpServletRequest request, HttpServletResponse response)
    {
        //取得用户对象
        int userId = getId(request);
        // A zero id skips the user lookup, so the page then gets only the full role list and
        // neither the user nor rolesByUser attribute.
        if(userId != 0){
            User user = getUserService().get(userId);
            //取得用户已有角色列表
            List<Role> rolesByUser = getUserService().listRolesByUser(user);
            // The user's current roles and the user go into request attributes rather than the
            // model, so the view reads them from the request while the full list comes from the
            // model.
            request.setAttribute("rolesByUser", rolesByUser);
            request.setAttribute("user", user);
        }
        //取得全部角色列表
        List<Role> list = listRoles(request);
        return ModelAndViewUtil.MODEL(request, getListForUserAddRoleView()).add(list)
                               .getModelAndView();
    }
    
    /**
     * 取得后台所有角色列表
     * 
     * @param request
     * @return
     */
    private List<Role> listRoles(HttpServletRequest request){
        // 查找角色
        List<Role> list = getRoleService().listRoles();
        // 返回结果
        return list;
    }

    /**
     * <ul>
     * <li>根据角色id取得Role对象</li>
     * <li>根据role对象取得角色对应的权限列表rightsByRole</li>
     * <li>显示角色及其对应权限</li>
     * </ul>
     * 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listRightsByRole(HttpServletRequest request, HttpServletResponse response)
    {
        // 取得角色对象
        int roleId = getId(request);
        // Unlike open, there is no zero check here; the id goes straight to the role service.
        Role role = getRoleService().get(roleId);

        // 生成按角色显示权限列表
        List<Right> listRights = getRoleService().listRights(role);
        // The role is added under ModelAndViewUtil's default name, while its rights go under the
        // explicit key rightsByRole.
        return ModelAndViewUtil.MODEL(request, getRightsByRoleView()).add(role)
                               .add("rightsByRole", listRights).getModelAndView();
    }

    public String getRightsByRoleView()
    {
        return rightsByRoleView;
    }

    public void setRightsByRoleView(String rightsByRoleView)
    {
        this.rightsByRoleView = rightsByRoleView;
    }
    
    public void setListForUserAddRoleView(String listForUserAddRoleView) {
        this.listForUserAddRoleView = listForUserAddRoleView;
    }
    
    public String getListForUserAddRoleView() {
        return listForUserAddRoleView;
    }
    
}
