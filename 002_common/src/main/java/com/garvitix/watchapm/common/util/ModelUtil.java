/*
 * Reflection helpers for the value objects: modelCopy moves field values from one object into
 * another through public setters, and the toString family renders an object's fields as indented
 * text. toString(Object, int) walks the declared fields and hands array and List fields to
 * arrayToString and listToString at level + 1. Those two call back into toString for elements
 * whose class name contains the package prefix, so nested objects recurse one level deeper each
 * time. Reflection failures are either swallowed (copy) or written into the output text
 * (toString), so neither method throws for a field that cannot be read.
 */
package com.garvitix.watchapm.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class ModelUtil {

	/**
	 * Model 복사.
	 * 같은 명칭의 필드만 추출하여 복사한다. 
	 * 
	 * @param sModel
	 * @param tModel
	 */
	public static void modelCopy(Object sModel, Object tModel) {

		// Setters are looked up on the target's runtime class, so getMethod finds public setters
		// declared there or inherited.
		Class<?> tClass = tModel.getClass();
		Method tMethod = null;

		// Only fields declared directly on the source's own class are visited, so superclass
		// fields are never copied.
		for (Field field : sModel.getClass().getDeclaredFields()) {

			try {
				field.setAccessible(true);
				// The setter must match the field's exact type: an int field named nodeId needs
				// setNodeId(int), and an Integer field would not match it. A source field with no
				// such setter ends in NoSuchMethodException, which the empty catch absorbs, so
				// that field is simply left unchanged on the target.
				tMethod = tClass.getMethod("set" + field.getName().substring(0, 1).toUpperCase()
						+ field.getName().substring(1), field.getType());

				if (tMethod != null) {
					tMethod.invoke(tModel, field.get(sModel));
				}

			} catch (Exception e) {

			}
		}

	}
	
	/**
	 * Entry point for a top-level object; level 0 puts no tabs in front of its lines.
	 */
	public static String toString(Object model) {
		
		return toString(model, 0);
	}
	/**
	 * List Object 공통 toString 메소드
	 * 
	 * @param List<Object>
	 * @return List String 
	 */
	public static String listToString(List<Object> modelList, int 	level) {
		
		// List elements are appended back to back with no separator between them.
		StringBuffer sb = new StringBuffer();
		
		if (modelList == null) {
			return "null";
		}
		
		for ( Object model : modelList) {
			// Only elements whose class name contains the package prefix are expanded field by
			// field; any other element, and null, goes through String.valueOf.
			if (model != null && model.getClass().getName().indexOf("com.garvitix.watchapm") >= 0) {
				sb.append(ModelUtil.toString(model, level));
			} else {
				sb.append(String.valueOf(model));
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Array Object 공통 toString 메소드
	 * 
	 * @param Object[]
	 * @return Array String 
	 */
	public static String arrayToString(Object[] model, int level) {
		
		// In the output, a comma follows each non-expanded element except the last; expanded
		// elements get no comma of their own.
		StringBuffer sb = new StringBuffer();
		
		if (model == null) {
			return "null";
		}
		
		for ( int i = 0;  i < model.length; i++) {
			
			if (model[i] != null && model[i].getClass().getName().indexOf("com.garvitix.watchapm") >= 0) {
				sb.append(ModelUtil.toString(model[i], level));
			} else {
				sb.append(String.valueOf(model[i]) + (i < model.length - 1 ? "," :"") );
			}
			
		}
		
		return sb.toString();
	}
	
	/**
	 * VO Object 공통 toString 메소드
	 * 
	 * @param Object
	 * @param level : 상위그룹 VO Object는 0, List, Array VO Object는 depth + 1 적용
	 * @return VO String
	 */
	public static String toString(Object model, int level) {
		
		StringBuffer sb = new StringBuffer();
		StringBuffer headSb = new StringBuffer();
		
		if (model == null) {
			return "null";
		}
		
		// The prefix is the level number, a space, then one tab per level; at level 2 it is "2 "
		// followed by two tabs.
		headSb.append(level).append(" ");
		for (int i = 0; i < level; i++) {
			headSb.append("\t");
		}
		sb.append("\n" + headSb.toString() + model.getClass().getName() + "--------------------------------------");
		for (Field field : model.getClass().getDeclaredFields()) {
			
			field.setAccessible(true);
			
			try  {
				
				// Serialization and audit-style fields are skipped by name in every class.
				if (field.getName().equals("serialVersionUID") || field.getName().equals("cretrId") 
						|| field.getName().equals("cretDt")|| field.getName().equals("amdrId") 
						|| field.getName().equals("amdDt")|| field.getName().equals("cretPrmId") 
						|| field.getName().equals("amdPrmId")) {
					
				} else {
					
					// %-20.20s pads a field name to 20 characters or cuts it at 20, which keeps
					// the values lined up.
					sb.append(String.format("\n%s%-20.20s:", headSb.toString(), field.getName()));
					// Branch order matters. An object array's generic type string contains "[L",
					// but a primitive array such as int[] does not, so it falls to the final
					// branch. A List whose element type is in the package hits the List branch
					// before the package check.
					if (field.getGenericType().toString().indexOf("[L") >= 0) {
						sb.append(arrayToString((Object[]) field.get(model), (level + 1)));
					} else if (field.getGenericType().toString().indexOf("java.util.List") >= 0) {
						sb.append(listToString((List<Object>)field.get(model), (level + 1)));
					} else if (field.getGenericType().toString().indexOf("com.garvitix.watchapm") >= 0) {
						sb.append(ModelUtil.toString(field.get(model), (level + 1)));
					} else {
						sb.append(field.get(model));
					}
				}
			} catch(Exception e) {
				// A failed read or cast is appended as the exception text in place of the value,
				// and the loop moves on to the next field.
				sb.append(e.toString());
			}
		}
		
		
		
		return sb.toString();
	}
}
