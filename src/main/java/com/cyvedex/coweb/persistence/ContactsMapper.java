/*
 * MyBatis mapper for Contacts that adds to CrudMapper<Contacts>. It has single-record lookups by
 * member, student, class and name, or phone, year and name; queries driven by a Page; per-class
 * counts returned as Bootmap rows; and bulk updates of a membership flag. Many methods take an
 * appId, and many also take an isDeleted flag, each bound by @Param to that name in the mapped
 * SQL.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface ContactsMapper extends CrudMapper<Contacts> {

	/**
	 * Takes only a Page, so every value the mapped SQL reads comes from that object.
	 */
	List<Contacts> selectContacts(Page page);

	List<String> selectMembershipMemberIds(@Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	/**
	 * Returns generic Bootmap rows, not Contacts. selectClassJoinAmount below has the same
	 * parameters and return type.
	 */
	List<Bootmap> selectClassTotalAmount(@Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	List<Bootmap> selectClassJoinAmount(@Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);

	List<Contacts> selectAll(@Param("appId") String appId);
	
	/**
	 * The member id list is bound under the name "list", which the mapped SQL must use to reach
	 * it.
	 */
	List<Contacts> selectListWithMemberIdList(@Param("list") List<String> memberIdList, @Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	Contacts selectByStudentId(@Param("studentId") String studentId, @Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);

	Contacts selectByMemberId(@Param("memberId") String memberId, @Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);

	/**
	 * Differs from selectByMemberId only in having no isDeleted parameter.
	 */
	Contacts selectByMemberIdIgnoreIsDeleted(@Param("memberId") String memberId, @Param("appId") String appId);

	Contacts selectByClassAndName(@Param("classId") String classId, @Param("name") String name, @Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	List<Contacts> selectPageByAdmin(Page page);
	
	Contacts selectContactsById(@Param("id") String id, @Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	/**
	 * Returns a boxed Integer, and takes the isBind flag along with appId and isDeleted.
	 */
	Integer statistics(@Param("isBind") Boolean isBind, @Param("appId")String appId,  @Param("isDeleted") Boolean isDeleted);
	
	/**
	 * Takes no id list, unlike the two statements below, which share the same isMembership and
	 * appId parameters.
	 */
	void updateAllMembershipStatus(@Param("isMembership") Boolean isMembership, @Param("appId")  String appId);
	
	void updateMembershipStatusInIdList(@Param("list") List<String> memberIds, @Param("isMembership") Boolean isMembership, @Param("appId") String appId);
	
	/**
	 * Has the same parameters as updateMembershipStatusInIdList, with the id list bound as "list".
	 * Only the mapped SQL tells the two apart.
	 */
	void updateMembershipStatusNotInIdList(@Param("list") List<String> memberIds, @Param("isMembership") Boolean isMembership, @Param("appId") String appId);
	
	Contacts selectByPhoneYearName(@Param("phone") String phone, @Param("year") String year, @Param("name") String name, @Param("appId") String appId);
	
	Contacts selectByContacts(Contacts contacts);
	
	Contacts selectField(Contacts contacts);
	
	void clearMemberLevelName(@Param("appId") String appId, @Param("memberLevelName") String memberLevelName);
	
}
