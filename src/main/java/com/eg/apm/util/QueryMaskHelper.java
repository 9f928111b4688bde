/*
 * Wraps QueryParser to turn SQL text either into a literal-free form or into a list of operation,
 * table and processed SQL.
 */
package com.eg.apm.util;

import java.util.ArrayList;
import java.util.List;

public class QueryMaskHelper {

       public static String maskSql(String sqlstring) {
               QueryInfo queryInfo = QueryParser.getQueryInfo(sqlstring);
               return queryInfo.removeQueryLiterals();

           }

       /**
        * Always returns three entries in order: operation, table, then the SQL with literals
        * removed. For CREATE statements in any letter case, the third entry is instead the text
        * from getSql.
        */
       public static List<String> maskAndParseSQL(String sqlstring) {
               List<String> infoList = new ArrayList<String>();
               QueryInfo queryInfo = QueryParser.getQueryInfo(sqlstring);

               infoList.add(queryInfo.getOperation());

               infoList.add(queryInfo.getTable());

               if (!queryInfo.getOperation().equalsIgnoreCase("create")) {

                       infoList.add(queryInfo.removeQueryLiterals());

                       } else {

                                infoList.add(queryInfo.getSql());

                               }

                return infoList;

                }

      /**
       * Runs maskAndParseSQL on a sample CREATE ... AS SELECT and prints the three entries.
       */
      public static void main(String[] args) {
              String q = "create table contact2x as select a,b,c from contact where id > 450";
              List<String> list1 = maskAndParseSQL(q);
              System.out.println(list1.get(0));
              System.out.println(list1.get(1));
              System.out.println(list1.get(2));

       }

}
