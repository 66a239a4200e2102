package com.qualatec.cloudbaby_p.ui.communicate.recipes.dao;

import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.ui.communicate.recipes.bean.RecipeBean;
import com.qualatec.cloudbaby_common.data.BaseDao;

import java.util.List;

/**
 * Singleton; each operation opens its own BaseDao.
 */
public class RecipesDao {
	private RecipesDao(){
		
	}
	private static RecipesDao instance = null;
    public static RecipesDao getInstance()
    {
        if (Check.isNull(instance))
        {
            synchronized (RecipesDao.class){
            	if (Check.isNull(instance)){
            		instance = new RecipesDao();
            	}
            }
          
        }
        return instance;
    }
    
    
	/**
	 * 存储缓存数据
	 * @param cacheBean 数据
	 */
	public void save(RecipeBean cacheBean){
		BaseDao<RecipeBean,Long> baseDao = new BaseDao<>();
		baseDao.save(cacheBean);
	}
	/**
	 * 清除缓存数据
	 */
	public void clear(){
		BaseDao<RecipeBean,Long> baseDao = new BaseDao<>();
		baseDao.deleteAll(RecipeBean.class);
	}
	
	/**
	 * 查询全部缓存数据
	 */

	public List<RecipeBean> query() {
		BaseDao<RecipeBean,Long> baseDao = new BaseDao<>();
		// After updateData this returns just the bean saved last.
		return baseDao.queryForAll(RecipeBean.class);
	}
	
	/**
	 * Clears the table before saving, so the cache holds only the most recent week.
	 */
	public void updateData(RecipeBean cachebBean){
		clear();
		save(cachebBean);
		
	}
}
