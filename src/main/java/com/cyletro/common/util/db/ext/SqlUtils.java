/*
 * Builds JDBC-style SQL from entity objects, and parses or rewrites SQL strings so a caller knows
 * which column or named parameter each ? stands for. The SqlContext builders read an entity's
 * public TABLE_NAME, PRIMARY_NAMES and MAP_TABLE_COLUMN_NAME fields and walk its bean properties
 * through getReadMethodValue. They return the SQL, the key names and the ordered parameter values,
 * and a property takes part only when its value is non-null and it maps to a non-empty column. The
 * parsing methods lowercase a statement, split it on commas, re-join pieces with checkMatching
 * until the parentheses balance, and keep the entries holding ?. The sp* methods turn :name
 * parameters into ? and return a one-entry map from the rewritten SQL to the ordered names.
 */
package com.cyletro.common.util.db.ext;

import com.cyletro.common.util.StringUtils;
import com.cyletro.common.util.db.BeanUtils;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.CharSetUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQL语句创建工具类
 * <p>说明：提供获取insert/update/根据entity中非null值构建where条件</p>
 */
public class SqlUtils {
	
	/**
	 * Receives read failures from getReadMethodValue at error level and failures of
	 * getInsertSQLWithValue at debug level.
	 */
	private static Logger logger = LoggerFactory.getLogger(SqlUtils.class);
	
	/**
	 * 创建insert sql语句
	 * @param entity
	 */
	public static SqlContext buildInsertSql(Object entity) {
		// Produces a parameterized insert over the non-null mapped properties, in
		// property-descriptor order. Example: name="a" mapped to NAME and age=3 mapped to AGE give
		// "insert into T(NAME,AGE) values (?,?)" with parameters [a, 3]; PRIMARY_NAMES is passed
		// through unchanged.
		Class<?> clazz = entity.getClass();
		String tableName = "";
		String primaryName = "";
		Map<?, ?> MAP_TABLE_COLUMN_NAME = null;
		// 获取实体表名称、主键名称、属性与字段对应表
		try {
			// getField finds only public fields, inherited ones included; a missing field, a value
			// of the wrong type or any access failure returns null instead of throwing.
			Field fd_tmp = clazz.getField("TABLE_NAME");
			tableName = (String) fd_tmp.get(entity);
			
			fd_tmp = clazz.getField("PRIMARY_NAMES");
			primaryName = (String) fd_tmp.get(entity);
			
			fd_tmp = clazz.getField("MAP_TABLE_COLUMN_NAME");
			MAP_TABLE_COLUMN_NAME = (Map<?, ?>) fd_tmp.get(entity);
		} catch (Exception e) {
			return null;
		}
		
		if ("".equals(tableName)) {
			return null;
		}
		
		StringBuilder sql = new StringBuilder("insert into ");
		List<Object> params = new ArrayList<Object>();
		sql.append(tableName);
		BeanInfo beanInfo = ClassUtils.getSelfBeanInfo(clazz);
		PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
		
		// 组装列参数 (column1, column2, )
		sql.append("(");
		// 组装值参数 (?, ?, )
		StringBuilder args = new StringBuilder();
		args.append("(");
		// Values come through getReadMethodValue, so a property with no getter, or whose getter
		// throws, counts as null and is left out of both lists.
		for(PropertyDescriptor pd : pds) {
			// 获取实体属性值，如值不为null则处理
			Object value = getReadMethodValue(pd.getReadMethod(), entity);
			if(null != value && null != MAP_TABLE_COLUMN_NAME.get(pd.getName())
					&& !"".equals(MAP_TABLE_COLUMN_NAME.get(pd.getName()))) {

				sql.append((String) MAP_TABLE_COLUMN_NAME.get(pd.getName()));
				args.append("?");
				params.add(value);
				sql.append(",");
				args.append(",");
			}
		}
		// Each accepted column leaves a trailing comma in both builders, and these deletions
		// remove it before the closing parentheses.
		sql.deleteCharAt(sql.length() - 1);
		args.deleteCharAt(args.length() - 1);
		args.append(")");
		sql.append(")");
		sql.append(" values ");
		sql.append(args);
		// The array order matches the ? placeholders from left to right.
		Object[] paramvalue =new Object[params.size()]; 
		for(int i=0;i<params.size();i++){
			paramvalue[i] = params.get(i);
		}
		return new SqlContext(sql, primaryName, paramvalue);
	}
	
	/**
	 * 创建update sql语句
	 * @param entity
	 */
	public static SqlContext buildUpdateSql(Object entity) {
		// Puts every non-null mapped property in the set clause, key columns included, then one "=
		// ?" per name in PRIMARY_NAMES. Example: if id=5 (to ID) comes before name="x" (to NAME)
		// and PRIMARY_NAMES is "ID,", the result is "update T set ID = ?,NAME = ? where ID = ?"
		// with parameters [5, x, 5].
		Class<?> clazz = entity.getClass();
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();

		String tableName = "";
		String primaryName = "";
		Map<?, ?> MAP_TABLE_COLUMN_NAME = null;
		// 获取实体表名称、主键名称、属性与字段对应表
		try {
			Field fd_tmp = clazz.getField("TABLE_NAME");
			tableName = (String) fd_tmp.get(entity);
			
			fd_tmp = clazz.getField("PRIMARY_NAMES");
			primaryName = (String) fd_tmp.get(entity);
			
			fd_tmp = clazz.getField("MAP_TABLE_COLUMN_NAME");
			MAP_TABLE_COLUMN_NAME = (Map<?, ?>) fd_tmp.get(entity);
		} catch (Exception e) {
			return null;
		}
		
		if ("".equals(tableName)) {
			return null;
		}
		
		BeanInfo beanInfo = ClassUtils.getSelfBeanInfo(clazz);
		PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
		
		// 组装列参数
		sql.append("update ");
		sql.append(tableName);
		sql.append(" set ");
		// 由于主键是最后加入条件中，所以使用Map保存主键列的参数值
		HashMap<String, Object> pk_params = new HashMap<String, Object>();
		String columnName = null;
		for(PropertyDescriptor pd : pds) {
			// 获取实体属性值，如值不为null则处理
			Object value = getReadMethodValue(pd.getReadMethod(), entity);
			if(null != value && null != MAP_TABLE_COLUMN_NAME.get(pd.getName())
				&& !"".equals(MAP_TABLE_COLUMN_NAME.get(pd.getName()))) {
				
				columnName = (String) MAP_TABLE_COLUMN_NAME.get(pd.getName());
				// The key test is a case-insensitive substring search for the column followed by a
				// comma. PRIMARY_NAMES therefore has to end each key with a comma: "ID," matches
				// column ID, while a plain "ID" records no key value.
				if (primaryName.toUpperCase().indexOf(columnName.toUpperCase() + ",") != -1) {
					pk_params.put(columnName, value);
				}
				
				sql.append(columnName);
				sql.append(" = ");
				sql.append("?");
				params.add(value);
				sql.append(",");
			}
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(" where ");
		// split drops the trailing empty piece, so "ID," yields ["ID"]. Each key value is looked
		// up by the name exactly as written in PRIMARY_NAMES, which gives a null parameter when no
		// entry was recorded under that name.
		String[] pks = primaryName.split(",");
		if (pks != null && pks.length > 0) {
			int pkCount = 0;
			for(int i=0; i<pks.length; i++) {
				if (!"".equals(pks[i])) {
					// pkCount, not i, decides the separator, so skipped empty names never produce
					// a leading " and ".
					if (pkCount > 0) {
						sql.append(" and ");
					}
					sql.append(pks[i]);
					sql.append(" = ?");
					params.add(pk_params.get(pks[i]));
					pkCount++;
				}
			}
		}
		Object[] paramvalue =new Object[params.size()]; 
		for(int i=0;i<params.size();i++){
			paramvalue[i] = params.get(i);
		}
		return new SqlContext(sql,primaryName, paramvalue);
	}
	
	/**
	 * 创建查询条件语句
	 * @param entity
	 */
	public static SqlContext buildQueryCondition(Object entity) {
		// Returns only the condition text, without the where keyword and joined with " and ", plus
		// a null key name. Example: name="a" to NAME and age=3 to AGE give "NAME = ? and AGE = ?".
		// An entity with no non-null mapped values yields an empty condition and no parameters.
		Class<?> clazz = entity.getClass();
		Map<?, ?> MAP_TABLE_COLUMN_NAME = null;
		// 获取实体属性与字段对应表
		try {
			Field fd_tmp = clazz.getField("MAP_TABLE_COLUMN_NAME");
			MAP_TABLE_COLUMN_NAME = (Map<?, ?>) fd_tmp.get(entity);
		} catch (Exception e) {
			return null;
		}
		// Unlike the insert and update builders, a null mapping table is checked here and makes
		// the method return null.
		if (MAP_TABLE_COLUMN_NAME == null) {
			return null;
		}
		
		BeanInfo beanInfo = ClassUtils.getSelfBeanInfo(entity.getClass());
		PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
		
		StringBuilder condition = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		
		int count = 0;
		for(PropertyDescriptor pd : pds) {
			// 获取实体属性值，如值不为null则处理
			Object value = getReadMethodValue(pd.getReadMethod(), entity);
			if(null != value) {
				if (MAP_TABLE_COLUMN_NAME.get(pd.getName()) != null 
						&& !"".equals(MAP_TABLE_COLUMN_NAME.get(pd.getName()))) {
					if (count > 0) {
						condition.append(" and ");
					}
					condition.append((String) MAP_TABLE_COLUMN_NAME.get(pd.getName()));
					condition.append(" = ?");
					params.add(value);
					count ++;
				}
			}
		}
		Object[] paramvalue =new Object[params.size()]; 
		for(int i=0;i<params.size();i++){
			paramvalue[i] = params.get(i);
		}
		return new SqlContext(condition, null, paramvalue);
	}
	
	/**
	 * Returns the getter's result for entity, or null when there is no getter or the call fails;
	 * callers treat both cases as an absent value.
	 */
	private static Object getReadMethodValue(Method readMethod, Object entity) {
		if(null == readMethod) {
			return null;
		}
		
		try {
			// 判断实体中读取属性是否为public
			if(!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
				readMethod.setAccessible(true);
			}
			return readMethod.invoke(entity);
		}catch (Exception e) {
			logger.error("获取属性值失败", e);
			return null;
		}
	}
	
	/**
	 * 解析insert语句，得到参数顺序和参数值所对应的列名
	 * @param SQL
	 * @return
	 * @throws Exception
	 */
	public static List<String> getInsertParam(String SQL) throws Exception{
		// Lists, in placeholder order, the columns whose value contains ?. Example: "insert into
		// t(a,b,c) values (seq.nextval,substr(x,0,2),?)" gives [c]. Names come back lowercased and
		// untrimmed, so "(a, b)" yields " b".
		SQL = SQL.toLowerCase();
		//insert into CDW_USER (NAME) values (?)
		//insert into CDW_SYS_USER_ROLE(RECORD_NO,USER_ID,ROLE_ID,USER_ID_CHECK,DNA_ID,CREATE_TIM,UPDATE_TIM,DATA_STATUS) values (CDW_RECORD_NO_SEQ.nextval,SUBSTR(CDW_SYS_USER_ID_SEQ.nextval,0,2),'92a5ccd8-cc1a-48e4-958e-ada5008802b9',?,'10','dn1',to_date('2013-4-12 17:59:51','yyyy-MM-dd hh24:mi:ss'),to_date('2013-4-12 18:30:49','yyyy-MM-dd hh24:mi:ss'),to_date('2013-4-12 17:59:51','yyyy-MM-dd hh24:mi:ss'))
		//insert into vccp_sbk_user(USER_ID, USER_NAME) values  (100(50, String),200(66, String));
		String body = SQL.substring(SQL.indexOf("(")+1, SQL.indexOf(")"));//获取insert后面拼接的sql语句
		// Taking the last piece after "values" and cutting between its first "(" and last ")"
		// keeps nested calls such as to_date(...) intact inside the value list.
		String[] bodys = SQL.split("values");//按照values分割字符串，主要是为了获取最后面的values里面的值
		String parms = bodys[bodys.length-1];//最后一部门就是要获取的值
		String sub_parm = parms.substring(parms.indexOf("(")+1, parms.lastIndexOf(")"));//获取最终的字符串,处理特殊情况的()
		List<String> parm_list = new ArrayList<String> ();
		String[] column_body = body.split(",");
		String[] parm_ = sub_parm.split(",");
		String column_ = null;
		for(int i=0; i<parm_.length;i++){
			column_ = parm_[i].trim();
			// A piece holding "(" is a call that the comma split cut apart. The following pieces
			// are joined back on with commas, advancing i past each one, until checkMatching sees
			// equal bracket counts; "substr(x", "0", "2)" become "substr(x,0,2)".
			if(column_.indexOf("(") != -1){//存在()
				for(int turn = 0; turn<parm_.length; turn++){
					if(checkMatching(column_)){
						parm_list.add(column_);
						column_ = null;
						break;
					}
					else{
						column_ = column_+","+parm_[i+1];
						i += 1;
					}
				}
			}else{
				parm_list.add(column_);
				column_ = null;
			}
		}
		
		//验证数据
        if(column_body.length!=parm_list.size()){
            throw new Exception("SQL Error:column not match the value-->"+SQL);
        }else{
            List<String> set_list = new ArrayList<String>();
            for(int i=0;i<column_body.length;i++){
                if(parm_list.get(i).toString().indexOf("?")!=-1){
                    set_list.add(column_body[i]);
                }
            }
            return set_list;
        }
	}
	
	/**
	 * 解析update语句，得到参数顺序和参数值所对应的列名
	 * @param SQL
	 * @return
	 * @throws Exception 
	 */
	public static List<String> getUpdateParam(String SQL) throws Exception{
		// Returns the set-clause columns assigned a ? and then the where-clause columns compared
		// with ?, each taken as the text before the first "=". Example: "update t set name = ?,
		// age = 3 where id = ? and v = ?" gives ["name ", "id ", "v "], lowercased and keeping the
		// space before "=".
		SQL = SQL.toLowerCase();
		String[] sql_type = null;
		String column_str = null;
		String param_str = null;
		String[] column_set = null; 
		String[] param_set = null;
		List<String> list_column = new ArrayList<String>();
		List<String> list = new ArrayList<String>();
		//获取where之前的语句
		if(SQL.indexOf("where")!= -1){
			sql_type = SQL.split("where");
			column_str = sql_type[0];
		}else{
			column_str = SQL;
		}		
		//获取带where的情况下，where之后的语句
		if(sql_type != null){
			param_str = sql_type[sql_type.length -1];
			param_set = param_str.split("\\band\\b");
		}
		//获取set与where之间的语句
		column_str = column_str.split("\\bset\\b", 2)[1].trim();
		//做拼接,判断字段中是会存在()；
		column_set = column_str.split(",");		
		String column_ = null;
		for(int i=0; i<column_set.length; i++){
			column_ = column_set[i].trim();
			// Uses the same re-joining as getInsertParam, so an assignment such as a = nvl(?,0) is
			// rebuilt after the split cuts it at its inner comma.
			if(column_.indexOf("(") != -1){//存在()
				for(int turn = 0; turn<column_set.length; turn++){
					if(checkMatching(column_)){
						list.add(column_);
						column_ = null;
						break;
					}
					else{
						column_ = column_+","+column_set[i+1];
						i += 1;
					}
				}
			}else{
				list.add(column_);
				column_ = null;
			}
		}		
		String column_name = null;
		for(int k = 0; k<list.size() ; k++){
			column_name = list.get(k);
			if(column_name.indexOf("?")!= -1){
				column_name = column_name.substring(0, (column_name.indexOf("=")));
				list_column.add(column_name);
			}
		}
		//处理where之后的参数
		String param_ = null;
		// Conditions are split on the word and. Only conditions containing ? contribute, so
		// literal comparisons are skipped and the returned list stays aligned with the
		// placeholders.
		if(param_set != null){
			for(int j = 0; j<param_set.length; j++ ){
				param_ = param_set[j].trim();
				if(param_.indexOf("?")!= -1){
					param_ = param_.substring(0, (param_.indexOf("=")));
					list_column.add(param_);
				}
				
			}
			return list_column;
		}
		return list_column;
	}
	
	/**
	 * 构建带值的insert语句
	 * @param cls_pojo
	 * @return 
	 */
	public static String getInsertSQLWithValue(Object cls_pojo){
		// Builds an insert with the values written as literals instead of placeholders. Fields
		// come from the runtime class's own declared instance fields, not inherited ones. The
		// mapping table only decides which fields are included, and the property name itself is
		// written as the column; null values and values whose toString is empty are left out.
		Class<?> clazz = cls_pojo.getClass();
		String table_name = "";
		Map<?, ?> MAP_TABLE_COLUMN_NAME = null;
		// 获取实体表名称、属性与字段对应表
		try {
			Field fd_tmp = clazz.getField("TABLE_NAME");
			table_name = (String) fd_tmp.get(cls_pojo);
			
			fd_tmp = clazz.getField("MAP_TABLE_COLUMN_NAME");
			MAP_TABLE_COLUMN_NAME = (Map<?, ?>) fd_tmp.get(cls_pojo);
		} catch (Exception e) {
			return null;
		}
		
		if ("".equals(table_name)) {
			return null;
		}
		
		StringBuffer ins_sql = new StringBuffer();
        StringBuffer value_sql = new StringBuffer();
        try{
            //get Field
            Field[] fields = cls_pojo.getClass().getDeclaredFields();
            ins_sql.append("insert into "+ table_name +"(");
            value_sql.append("(");
            //get value
            List keyList = new ArrayList();
            String column_ = null;
            Object value = null;
            for(int i=0; i<fields.length;i++){
            	// 静态字段(表名、字段对应表等)没有getter，不是列
            	if(Modifier.isStatic(fields[i].getModifiers())) continue;
            	column_ = getField(fields[i]);
            	// PropertyUtils reads through the bean getter, so a field without a readable
            	// getter throws, and the whole method then logs at debug and returns null.
            	value = PropertyUtils.getProperty(cls_pojo,column_);
            	 if(MAP_TABLE_COLUMN_NAME.get(column_) != null
            					 && !"".equals(MAP_TABLE_COLUMN_NAME.get(column_))){
            		 if(value!=null && !value.toString().equals("")){
	                     keyList.add(column_);
	                 }
            	 }
            }
            // Each property is read a second time here, and the last key closes both lists with
            // ")" instead of a comma. Example: with name="O'B" declared before age=3, the result
            // is "insert into T(name,age) values ('O''B',3)".
            for(int i=0;i<keyList.size();i++){
            	column_ = (String)keyList.get(i);
                value = PropertyUtils.getProperty(cls_pojo,column_);
                if(i<keyList.size()-1){
                    ins_sql.append(column_+",");
                    value_sql.append(toString(value)).append(",");
                }else{
                    ins_sql.append(column_+")");
                    value_sql.append(toString(value)).append(")");
                }
            }
            ins_sql.append(" values "+value_sql.toString());
        }
        catch(Exception e){
            logger.debug(e.getMessage());
            return null;
        }
        return ins_sql.toString();
	}
	
	/**
	 * 检查()是否对齐
	 * @param str
	 * @return
	 */
	private static boolean checkMatching(String str_){
		// Compares only the counts of "(" and ")", not their order, so ")(" also passes; a string
		// with no brackets counts as balanced.
		boolean flag = false;
		if(CharSetUtils.count(str_, new String[]{"("}) == CharSetUtils.count(str_, new String[]{")"})){
			 flag = true;
		}
		return flag;
	}
	
	/**
	 *  获取字段名称
	 * @param field
	 * @return
	 */
	private static String getField(Field field) {
        // Field.toString ends with declaringClass.fieldName, so the last dot-separated part is the
        // field name, e.g. "private java.lang.String com.x.User.name" gives "name".
        String[] name = field.toString().split("\\.");
        String columnName = name[name.length - 1];
        return columnName;
    }
	
	/**
	 * 对不同类型的数据进行处理 
	 * @param value
	 * @return
	 */
	private static String toString(Object value){
        if(value == null){
            return null;
        }
        // The match is on exact class names, so subclasses such as java.sql.Timestamp fall through
        // to the unquoted toString branch.
        String type = value.getClass().getName();
        if(type.equals("java.lang.String")){
            // 单引号转义，防止拼接的值破坏SQL语句
            return "'" + value.toString().replace("'", "''") + "'";
        }else if(type.equals("java.sql.Date") || type.equals("java.util.Date")){
            // Dates get a new SimpleDateFormat on each call and are cut to day precision, dropping
            // the time of day, then wrapped in to_date with a matching YYYY-MM-DD mask.
            return "to_date('" + new SimpleDateFormat("yyyy-MM-dd").format(value) + "','YYYY-MM-DD')";
        }
        // Numbers and all other types are written with their toString, unquoted.
        return value.toString();
    }
	
	/**
     * <p>描述： 特殊处理sql编译执行 @param sql 
     * <p>返回类型：Map<String,List<String>> key sql:?,?,? value:参数顺序(列名,列名,列名) 
     * 
     * @param sql：原始带：模式的语句; columnMaps:类属性对应表字段Map(key 属性名,value 表字段名)
     * @return Map<String,List<String>> key sql:?,?,? value:参数顺序(列名,列名,列名)
     */
    public static Map<String,List<String>> spQuerysql(String sql,Map<String, String> columnMaps){
        // Returns null for empty SQL or when no :name parameter is found. Otherwise it returns one
        // entry that maps the rewritten SQL to the parameter names in order of appearance.
        if(StringUtils.isEmpty(sql)){
            return null;
        }
        // The appended space lets a parameter at the very end match the rule for ":name followed
        // by whitespace". Example: "insert into t values (:id,:name)" becomes "insert into t
        // values (?,?)" with names [id, name].
        String _sql = sql + " ";//sql: (:sssss,:aaaaaa)这种类型处理
        String key = _sql.replaceAll(":(\\w+),\\s*", "?,").replaceAll(":(\\w+)[)]\\s*", "?)").replaceAll(":(\\w+)\\s+", "? ");

        Map<String,List<String>> result = new HashMap<String, List<String>>();
        List<String> fieldList = new LinkedList<String>();

        // The character class stops at ")", ",", "|", "*" or whitespace, so the lazy group
        // captures each name after a colon. Names are kept as written, while insertString collects
        // their mapped columns, or the text null for an unmapped name.
        Pattern pattern = Pattern.compile(":(.+?)[)|,|\\s*]");
        Matcher matcher = pattern.matcher(_sql);

        // 收集参数名及其对应的表字段名
        StringBuffer insertString = new StringBuffer();
        while (matcher.find()) {
            String value = matcher.group(1);
            fieldList.add(value);
            insertString.append(columnMaps.get(value) + ",");
        }

        // 没有命名参数时返回null
        if(fieldList.isEmpty() || key.equals(_sql)){
            return null;
        }

        StringBuffer key_sb = new StringBuffer(key);
        // 未写列名的insert语句补上列名
        if(key.trim().toLowerCase().startsWith("insert") && !(key.trim().matches("insert\\s*into\\s*[\\w|_]+?\\(.*?\\)\\s*values.*"))
        		&& !key.trim().contains("update")){
            key_sb.insert(key_sb.indexOf("values")-1, "(" + insertString.substring(0, insertString.length() - 1) + ")");
        }
        
        result.put(key_sb.toString(), fieldList);
        return result;
    }
    
    /**
     * 描述：查询sql动态生成select的包含字段的Field集合
     * @param sql 查询sql语句，动态生成select的包含字段，一般情况是建表字段，需要此字段的简单说明而已
     * @param clazz bean对象
     * @return Field[] 返回动态生成的数组,当传入sql为空或sql中包含“*”返回null;
     */
    public static Field[] spSelectSql(String sql,Class<?> clazz){
        // Returns null when the SQL is empty or contains * anywhere; otherwise it returns one
        // element per selected column, in select order.
        if(StringUtils.isEmpty(sql) || sql.indexOf("*")!=-1){
            return null;
        }

        Map<String, Field> fieldMap = new HashMap<String, Field>();
        List<Field> list = new ArrayList<Field>();

        //得到类的所有属性
        Field[] fields = clazz.getDeclaredFields();
        for(Field field:fields){
            // Keys are whatever BeanUtils.getPmcColumnName returns for each declared field, and a
            // later field with the same key replaces an earlier one.
            fieldMap.put(BeanUtils.getPmcColumnName(field), field);
        }

        // The end index is the length of the text before the first word from, which equals that
        // word's position, so the substring spans the select list. All whitespace is removed
        // before the split on commas.
        String[] columnNameArry = sql.substring(sql.toLowerCase().indexOf("select")+"select".length(), sql.toLowerCase().split("\\bfrom\\b")[0].length()).replaceAll("\\s", "").split(",");
        for(String columnName:columnNameArry){
            // A qualifier is cut off, so a.name becomes name. A column with no matching key adds a
            // null element instead of being skipped, which keeps positions aligned with the select
            // list.
            if(columnName.indexOf(".")!=-1){
                columnName =  columnName.substring(columnName.indexOf(".")+1).trim();
            }else{
                columnName = columnName.trim();
            }
            Field field =  fieldMap.get(columnName);
            list.add(field);
        }

        return list!=null?list.toArray(new Field[0]):null;
    }
    
    /**
     * 描述：得到insert SQL，通过bean对象的字段作为key动态生成SQL
     * @param columnMaps 类属性与表字段对应Map
     * @param beanMap 存储bean对象的字段key,格式化为小写，值为对象的字段值（key可为空但不能为null）
     * @param tableName 表名
     * @return Map<String,List<String>> key sql:?,?,? value:参数顺序(列名,列名,列名)
     */
    public static Map<String,List<String>> spInsertSql(Map<String, String> columnMaps, Map beanMap,String tableName){
        // Each columnMaps key serves as the SQL column name and, lowercased, as the beanMap lookup
        // key; the map's values are never read. Example: {userId→USER_ID} with beanMap {userid→7}
        // gives " insert into T( userId ) values ( ? )" and [userId].
        Map<String,List<String>> result = new HashMap<String, List<String>>();
        List<String> fieldList = new LinkedList<String>();
        String insertSql = " insert into "+tableName+"( ";
        String valuesSql = " values ( ";

        Object beanValue = "";
        Map.Entry<String, String> entry = null;
        // The SQL and the name list are built in the same pass, so both follow columnMaps'
        // iteration order.
        for(Iterator<Map.Entry<String, String>> entries=columnMaps.entrySet().iterator();entries.hasNext();){
            entry = entries.next();
            beanValue = beanMap.get(entry.getKey()==null?"":entry.getKey().toLowerCase());
            if(beanValue!=null){
                insertSql += entry.getKey()+",";
                valuesSql += "?,";
                fieldList.add(entry.getKey());
            }
        }
        // Strips the trailing comma; when no key was included, it strips the space after "("
        // instead, giving "( )".
        insertSql = (insertSql==null||"".equals(insertSql))?"":insertSql.substring(0, insertSql.length()-1);
        valuesSql = (valuesSql==null||"".equals(valuesSql))?"":valuesSql.substring(0, valuesSql.length()-1);
        insertSql += " )";
        valuesSql += " )";
        result.put(insertSql+valuesSql, fieldList);
        return result;
    }
    
    /**
     * 描述：动态生成SQL Map
     * @param columnMaps  类属性与表字段对应Map
     * @param beanMap str:存储bean对象的字段key,格式化为小写，值为对象的字段值（key可为空但不能为null）
     * @param tableName 表名
     * @param whereSql 含命名参数的where条件语句，如：prod_id=:prodId
     * @return Map<String,List<String>> key sql:?,?,? value:参数顺序(列名,列名,列名)
     */
    public static Map<String,List<String>> spUpdateSql(Map<String, String> columnMaps, Map beanMap,String tableName,String whereSql){
        // Parameters named in whereSql are removed from beanMap before the set loop, which changes
        // the caller's map. Removal uses the name as written after the colon, while the set loop
        // looks up lowercased keys. Example: columnMaps {name, prodid}, beanMap {name→x, prodid→1}
        // and "prod_id=:prodid" give " update T set name=? where prod_id=? " with [name, prodid].
        Map<String,List<String>> result = new HashMap<String, List<String>>();
        LinkedList<String> fieldList = new LinkedList<String>();
        LinkedList<String> whereList = new LinkedList<String>();
        // The added space serves the trailing-parameter rule, as in spQuerysql. _sql is built even
        // for a null whereSql but is used only when whereSql is non-empty.
        String _sql = whereSql+" ";
        if(whereSql!=null && !"".equals(whereSql)){
            Pattern pattern = Pattern.compile(":(.+?)[)|,|\\s*]");
            Matcher matcher = pattern.matcher(_sql);
            while (matcher.find()) {
                String value = matcher.group(1);
                beanMap.remove(value);
                whereList.addLast(value);
            }
        }

        String updateSql = " update "+tableName+" set ";

        Object beanValue = "";
        Map.Entry<String, String> entry = null;
        for(Iterator<Map.Entry<String, String>> entries=columnMaps.entrySet().iterator();entries.hasNext();){
            entry = entries.next();
            beanValue = beanMap.get(entry.getKey()==null?"":entry.getKey().toLowerCase());
            if(beanValue!=null){
                updateSql += entry.getKey()+"=?,";
                fieldList.add(entry.getKey());
            }
        }
        // Where-parameter names come after the set columns, matching the order of ? in the final
        // statement.
        fieldList.addAll(whereList);

        _sql = _sql.replaceAll(":(\\w+),\\s*", "?,").replaceAll(":(\\w+)[)]\\s*", "?)").replaceAll(":(\\w+)\\s+", "? ");
        // Removes the trailing comma, or the space after set when no column qualified.
        updateSql = (updateSql==null||"".equals(updateSql))?"":updateSql.substring(0, updateSql.length()-1);
        if(whereSql!=null && !"".equals(whereSql)) updateSql += " where "+_sql;

        result.put(updateSql, fieldList);

        return result;
        }
    
}
