/*
 * Adds single-column sorting to FilterTableModel. HeaderClickListener, registered on the table
 * header by addHeaderListener, fills sortColumns and sortedRows, toggles ascending and then calls
 * mergeSort, which orders row indices with compareRows. The listener then writes the rows back in
 * that order. These three fields are package-visible state shared between the two classes.
 */
package de.zalbenex.usw30.addons.filter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
                  * 
                  * Model for sortable columns
                  *
                 */
  final class SortingTableModel extends FilterTableModel {
            
             
             /**
              * Holds row indices in sorted order after a sort; it starts empty.
              */
             int[] sortedRows = new int[0];
            
             /**
              * Integer model column indices, compared in list order; the header listener keeps
              * exactly one entry.
              */
             final List sortColumns = new ArrayList();
            
             boolean ascending = true;
            
             SortingTableModel(final ProgramFilterDialog dialog) {
                 super(dialog);
             }
            
             public final void addHeaderListener( JTable table ) {
            
                 table.setColumnSelectionAllowed(false);
                
                 final HeaderClickListener mouseListener = new HeaderClickListener(this,table);
                 
                 JTableHeader tableHeader = table.getTableHeader();
                 tableHeader.addMouseListener(mouseListener);
                
             }
            
            
             /**
              * Compares two rows column by column and returns -1, 0 or 1, negated when descending;
              * the first column that differs decides. Nulls come before any value, Number
              * subclasses compare by double value, Strings by String.compareTo and false before
              * true; anything else compares by its toString text.
              */
             private int compareRows( int row1, int row2 ) {
                 for (int i = 0; i < sortColumns.size(); i++) {
                     int column = ((Integer) sortColumns.get(i)).intValue();
                     // Which comparison is used depends on the class of the value in row 0,
                     // applied to every row of that column.
                     Class clazz = super.getColumnClass(column);
                     int result;
                     Object aValue = super.getValueAt(row1, column);
                     Object bValue = super.getValueAt(row2, column);
                    
                     if (aValue == null && bValue == null) {
                         result = 0;
                     } else if (aValue == null) {
                         result = -1;
                     } else if (bValue == null) {
                         result = 1;
                     } else if (clazz.getSuperclass() == Number.class) {
                         Number a = (Number) super.getValueAt(row1, column);
                         double d1 = a.doubleValue();
                         Number b = (Number) super.getValueAt(row2, column);
                         double d2 = b.doubleValue();
                         if (d1 < d2) {
                             result = -1;
                         } else if (d1 > d2) {
                             result = 1;
                         } else {
                             result = 0;
                         }
                     } else if (clazz == String.class) {
                         String string1 = (String) super.getValueAt(row1, column);
                         String string2 = (String) super.getValueAt(row2, column);
                         // compareTo orders by UTF-16 code units, so case matters and uppercase
                         // letters sort before lowercase ones.
                         int comparison = string1.compareTo(string2);
                         if (comparison < 0) {
                             result = -1;
                         } else if (comparison > 0) {
                             result = 1;
                         } else {
                             result = 0;
                         }
                     } else if (clazz == Boolean.class) {
                         boolean bool1 = ((Boolean) super.getValueAt(row1, column)).booleanValue();
                         boolean bool2 = ((Boolean) super.getValueAt(row2, column)).booleanValue();
                         if (bool1 != bool2) {
                             result = bool1 ? 1 : -1;
                         } else {
                             result = 0;
                         }
                     } else {
                         Object obj1 = super.getValueAt(row1, column);
                         Object obj2 = super.getValueAt(row2, column);
                         String string1 = obj1.toString();
                         String string2 = obj2.toString();
                         int compareResult = string1.compareTo(string2);
                         if (compareResult < 0) {
                             result = -1;
                         } else if (compareResult > 0) {
                             result = 1;
                         } else {
                             result = 0;
                         }
                     }
                     if (result != 0) {
                         return ascending ? result : -result;
                     }
                 }
                 return 0;
             }
            
             /**
              * Stable top-down merge sort of row indices over the half-open range [low, high). src
              * and dest must hold the same indices on entry; each recursion swaps their roles, so
              * the halves end up sorted in src and are merged into dest. Example, ascending by the
              * values 30, 10, 40, 20 of rows 0 to 3: the halves become [1,0] and [3,2]; the last
              * left value, 30, exceeds the first right value, 20, so the merge yields [1,3,0,2],
              * which is 10, 20, 30, 40.
              */
             void mergeSort( int[] src, int[] dest, int low, int high ) {
                
                 int length = high - low;
                 if (length < 2) {
                     return;
                 }
                
                 // The unsigned shift halves the sum without going negative even if low + high
                 // overflows int.
                 int middle = (low + high) >>> 1;
                
                 mergeSort(dest, src, low, middle);
                
                 mergeSort(dest, src, middle, high);
                
                 int p = low;
                 int q = middle;
                 // For ranges of four or more, when the left half's last row is not greater than
                 // the right half's first, the halves are already in order and are copied as one
                 // block instead of merged.
                 if (length < 4 || compareRows(src[middle - 1], src[middle]) > 0) {
                     for (int i = low; i < high; i++) {
                         // Ties take the left element, which keeps equal rows in their prior
                         // order.
                         if (q >= high || (p < middle && compareRows(src[p], src[q]) <= 0)) {
                             dest[i] = src[p++];
                         } else {
                             dest[i] = src[q++];
                         }
                     }
                 } else {
                     System.arraycopy(src, low, dest, low, length);
                 }
                
             }
            
         }
