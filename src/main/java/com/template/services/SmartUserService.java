/*
 * MyBatis-Plus service for users. It adds id-list lookups that return empty results for an empty
 * list instead of querying, and paging or listing filtered by departments and a name keyword
 * through one shared wrapper. It also resolves the students linked to a user from the
 * comma-separated affiliate field. Paged users are copied into UserVo and linked students into
 * AffiliateUserVo by matching property names.
 */
package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartUserMapper;
import com.template.model.pojo.SmartUser;
import com.template.model.result.PageUtils;
import com.template.model.vo.AffiliateUserVo;
import com.template.model.vo.UserVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SmartUserService extends ServiceImpl<SmartUserMapper, SmartUser> {

    public int getSmartUserCountByIds(List<Integer> ids) {
        // An empty list returns 0 without querying, so the IN clause never has an empty value
        // list.
        return ids.isEmpty() ? 0 : (int) count(new LambdaQueryWrapper<SmartUser>().in(SmartUser::getId, ids));
    }

    public List<SmartUser> getSmartUserByIds(List<Integer> ids) {
        // An empty list returns a new empty list without querying.
        return ids.isEmpty() ? new ArrayList<>() : listByIds(ids);
    }

    public List<SmartUser> getSmartUserIds(List<Integer> ids) {
        return getSmartUserByIds(ids);
    }

    public boolean updateUserBatchById(List<SmartUser> users) {
        return updateBatchById(users);
    }

    public int querySmartUserByCardNo(String cardNo) {
        // Returns how many users hold the card number; 0 means none.
        return (int) count(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getCardNo, cardNo));
    }

    public int insertSmartUser(SmartUser user) {
        // Returns the row count reported by the mapper, 1 when the row was inserted.
        return baseMapper.insert(user);
    }

    public SmartUser getSmartById(int id) {
        return getById(id);
    }

    public int updateSmartUser(SmartUser user) {
        return baseMapper.updateById(user);
    }

    /**
     * 部门（为空时不限）及姓名关键字查询
     */
    private LambdaQueryWrapper<SmartUser> queryWrapper(List<Integer> departmentIds, String name) {
        // A null or empty department list leaves departments unrestricted, and an empty name skips
        // the name filter, so both empty returns every user.
        return new LambdaQueryWrapper<SmartUser>().in(CollectionUtils.isNotEmpty(departmentIds), SmartUser::getDepartmentId, departmentIds)
                .like(StringUtils.isNotEmpty(name), SmartUser::getName, name);
    }

    public PageUtils<UserVo> querySmartUserPages(int pageNum, int pageSize, List<Integer> departmentIds, String name) {
        // convert keeps the page's totals and numbers while each user is copied into a UserVo by
        // matching property names.
        return new PageUtils<>(page(new Page<>(pageNum, pageSize), queryWrapper(departmentIds, name)).convert(user -> {
            UserVo vo = new UserVo();
            BeanUtils.copyProperties(user, vo);
            return vo;
        }));
    }

    public List<SmartUser> querySmartUsers(List<Integer> departmentIds, String name) {
        return list(queryWrapper(departmentIds, name));
    }

    public int deleteSmartUserByIds(List<Integer> ids) {
        // Returns the number of rows the mapper deleted.
        return baseMapper.deleteBatchIds(ids);
    }

    /**
     * 用户关联的学生
     */
    public List<AffiliateUserVo> queryAffiliateUserById(int id) {
        SmartUser user = getById(id);
        // An unknown user gives no ids. Empty tokens are dropped, so "3,,7" gives [3, 7], and an
        // empty affiliate gives an empty list with no query.
        List<Integer> ids = user == null ? new ArrayList<>()
                : Arrays.stream(user.getAffiliate().split(",")).filter(StringUtils::isNotEmpty).map(Integer::valueOf).collect(Collectors.toList());
        // Ids with no stored user are absent from the result.
        return getSmartUserByIds(ids).stream().map(student -> {
            AffiliateUserVo vo = new AffiliateUserVo();
            BeanUtils.copyProperties(student, vo);
            return vo;
        }).collect(Collectors.toList());
    }
}
