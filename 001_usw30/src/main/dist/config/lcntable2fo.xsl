<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the LCN tables of the NIT wizard's PDF export (NITFileWriter.writeToPDFFile, no namespace)
  into XSL-FO for FOP 0.20.5. Every lcntable starts on a new page with its head (title, date,
  table type, user) and lists its services in columnCount columns; hidden services are printed in
  grey. The page foot reads "<pageLabel> n <ofLabel> m". All texts come from the input.
-->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/export">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="297mm" page-width="210mm"
                               margin-top="12mm" margin-bottom="12mm" margin-left="12mm" margin-right="12mm">
          <fo:region-body margin-top="22mm" margin-bottom="10mm" column-gap="6mm">
            <xsl:attribute name="column-count">
              <xsl:choose>
                <xsl:when test="@columnCount &gt; 0"><xsl:value-of select="@columnCount"/></xsl:when>
                <xsl:otherwise>1</xsl:otherwise>
              </xsl:choose>
            </xsl:attribute>
          </fo:region-body>
          <fo:region-before extent="20mm"/>
          <fo:region-after extent="8mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <xsl:choose>
        <xsl:when test="@hasEntry = '1' and lcntable">
          <xsl:apply-templates select="lcntable"/>
        </xsl:when>
        <xsl:otherwise>
          <!-- no services: one page with the title -->
          <fo:page-sequence master-reference="page">
            <fo:static-content flow-name="xsl-region-before">
              <fo:block font-family="Helvetica" font-size="14pt" font-weight="bold">
                <xsl:value-of select="@title"/>
              </fo:block>
            </fo:static-content>
            <fo:flow flow-name="xsl-region-body">
              <fo:block/>
            </fo:flow>
          </fo:page-sequence>
        </xsl:otherwise>
      </xsl:choose>
    </fo:root>
  </xsl:template>

  <xsl:template match="lcntable">
    <fo:page-sequence master-reference="page">
      <fo:static-content flow-name="xsl-region-before">
        <fo:block font-family="Helvetica" font-size="14pt" font-weight="bold" space-after="2pt">
          <xsl:value-of select="@title"/>
        </fo:block>
        <fo:block font-family="Helvetica" font-size="9pt">
          <xsl:value-of select="@tableTypeLabel"/>: <xsl:value-of select="@tableType"/>
        </fo:block>
        <fo:block font-family="Helvetica" font-size="9pt">
          <xsl:value-of select="@dateLabel"/>: <xsl:value-of select="@date"/>
        </fo:block>
        <fo:block font-family="Helvetica" font-size="9pt"
                  border-bottom-style="solid" border-bottom-width="0.5pt" border-bottom-color="black">
          <xsl:value-of select="@userLabel"/>: <xsl:value-of select="@user"/>
        </fo:block>
      </fo:static-content>
      <fo:static-content flow-name="xsl-region-after">
        <fo:block font-family="Helvetica" font-size="8pt" text-align="center">
          <xsl:value-of select="/export/@pageLabel"/>
          <xsl:text> </xsl:text>
          <fo:page-number/>
          <xsl:text> </xsl:text>
          <xsl:value-of select="/export/@ofLabel"/>
          <xsl:text> </xsl:text>
          <fo:page-number-citation ref-id="lcn-end"/>
        </fo:block>
      </fo:static-content>
      <fo:flow flow-name="xsl-region-body">
        <!-- 82 mm: the table fits one of two columns -->
        <fo:table table-layout="fixed" width="82mm" font-family="Helvetica" font-size="7pt">
          <fo:table-column column-width="8mm"/>
          <fo:table-column column-width="12mm"/>
          <fo:table-column column-width="26mm"/>
          <fo:table-column column-width="12mm"/>
          <fo:table-column column-width="12mm"/>
          <fo:table-column column-width="12mm"/>
          <fo:table-header>
            <fo:table-row font-weight="bold" background-color="#E0E0E0">
              <xsl:call-template name="cell"><xsl:with-param name="text" select="@positionHeader"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="@visibleHeader"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="@nameHeader"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="@tsIdHeader"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="@onIdHeader"/></xsl:call-template>
              <xsl:call-template name="cell"><xsl:with-param name="text" select="@sIdHeader"/></xsl:call-template>
            </fo:table-row>
          </fo:table-header>
          <fo:table-body>
            <xsl:apply-templates select="lcntableentry"/>
          </fo:table-body>
        </fo:table>
        <xsl:if test="@lastLCNTable = '1'">
          <!-- target of the page count in the foot -->
          <fo:block id="lcn-end"/>
        </xsl:if>
      </fo:flow>
    </fo:page-sequence>
  </xsl:template>

  <xsl:template match="lcntableentry">
    <fo:table-row>
      <xsl:if test="@isVisible = '0'">
        <xsl:attribute name="color">#808080</xsl:attribute>
      </xsl:if>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="@position"/></xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="@visible"/></xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="@name"/></xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="@tsId"/></xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="@onId"/></xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="@sId"/></xsl:call-template>
    </fo:table-row>
  </xsl:template>

  <xsl:template name="cell">
    <xsl:param name="text"/>
    <fo:table-cell padding="1.5pt" border-style="solid" border-width="0.5pt" border-color="black">
      <fo:block><xsl:value-of select="$text"/></fo:block>
    </fo:table-cell>
  </xsl:template>
</xsl:stylesheet>
