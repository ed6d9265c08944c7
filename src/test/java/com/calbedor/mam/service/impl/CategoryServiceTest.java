/*
 * Tests the private CategoryService.checkMovedTargetCategoryLevel through reflection, with a
 * CategoryManager subclass whose getDeepestChild always returns a level-9 category. Both cases use
 * a target parent at level 5 and differ only in the source level: 4 must produce the "分类只支持到10级"
 * message, and 5 must run without an exception.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.mam.bo.Category;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.impl.CategoryManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CategoryServiceTest {
    private CategoryService categoryService;

    @Before
    public void before() {
        categoryService = new CategoryService();
    }

    /** 
    * @Title: testCheckMovedTargetCategoryLevel_movedlevelGreatThanMaxlevel_ExceptionThrown
    * @Description: 被移动的分类的最大的子分类等级大于分类支持的最大等级
    */
    @Test
    public void testCheckMovedTargetCategoryLevel_movedlevelGreatThanMaxlevel_ExceptionThrown() {
        Category sourceCategory = new Category();
        sourceCategory.setLevel(4);

        Category targetParentCategory = new Category();
        targetParentCategory.setLevel(5);

        // The anonymous subclass fixes the deepest child's level, so the result depends only on
        // the two categories passed in.
        final CategoryManager categoryManager = new CategoryManager() {

            @Override
            public Category getDeepestChild(Category category) {
                Category deepestChild = new Category();
                deepestChild.setLevel(9); // 被移动的最深的子分类等级是9
                return deepestChild;
            }
        };

        categoryService.setCategoryManager(categoryManager);

        try {
            // The method is private, so it is looked up with getDeclaredMethod and made accessible
            // before invoke.
            Method method = categoryService.getClass().getDeclaredMethod("checkMovedTargetCategoryLevel", Category.class, Category.class);
            method.setAccessible(true);
            method.invoke(categoryService, sourceCategory, targetParentCategory);
            // Assert.fail throws an AssertionError, which is an Error and not caught by catch
            // (Exception), so the test fails if no exception is thrown.
            Assert.fail("");
        } catch (InvocationTargetException e) {
            // Method.invoke wraps whatever the target throws, so the message is read from
            // getTargetException.
            Assert.assertEquals("分类只支持到10级", e.getTargetException().getMessage());
        } catch (Exception e) {
            // Reflection failures such as a missing method are rethrown unchecked, failing the
            // test.
            throw new RuntimeException(e);
        }
    }

    /** 
    * @Title: testCheckMovedTargetCategoryLevel_movedlevelEqMaxlevel
    * @Description: 被移动的分类的最大的子分类等级等于分类支持的最大等级
    */
    @Test
    public void testCheckMovedTargetCategoryLevel_movedlevelEqMaxlevel() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
           IllegalAccessException, InvocationTargetException {
        Category sourceCategory = new Category();
        sourceCategory.setLevel(5);

        Category targetParentCategory = new Category();
        targetParentCategory.setLevel(5);

        final CategoryManager categoryManager = new CategoryManager() {

            @Override
            public Category getDeepestChild(Category category) {
                Category deepestChild = new Category();
                deepestChild.setLevel(9); // 被移动的最深的子分类等级是9（总等级5）
                return deepestChild;
            }
        };

        categoryService.setCategoryManager(categoryManager);

        Method method = categoryService.getClass().getDeclaredMethod("checkMovedTargetCategoryLevel", Category.class, Category.class);
        method.setAccessible(true);
        // An exception thrown by the method reaches the test wrapped in InvocationTargetException,
        // which the throws clause lets escape, failing the test.
        try {
            method.invoke(categoryService, sourceCategory, targetParentCategory);
        } catch (MAMException e) {
            Assert.fail("");
        }
    }
}
