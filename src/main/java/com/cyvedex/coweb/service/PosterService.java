/*
 * Plain CRUD service for posters: every inherited BaseService operation runs through the
 * PosterMapper that getMapper returns, with no extra logic.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.coweb.domain.Poster;
import com.cyvedex.coweb.persistence.PosterMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PosterService extends BaseService<Poster> {
	@Autowired
	private PosterMapper posterMapper;
	@Override
	public CrudMapper<Poster> getMapper() {
		return posterMapper;
	}
}
