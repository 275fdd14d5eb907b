<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the export file (ExportFileWriter, written without namespace for the PDF export and the
  printing) into XSL-FO for FOP 0.20.5. Every carrier element becomes one page: its head (module
  carrier, date, location, editor, optionally the system file), the table of its channel units
  with one row per twin, and the notes. All texts come from the export file.
-->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:output method="xml" encoding="UTF-8"/>

  <!-- the twin letters, A for the first twin -->
  <xsl:variable name="twins" select="'ABCDEFGH'"/>

  <xsl:template match="/export">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="297mm" page-width="210mm"
                               margin-top="12mm" margin-bottom="12mm" margin-left="15mm" margin-right="15mm">
          <fo:region-body margin-top="14mm" margin-bottom="10mm"/>
          <fo:region-before extent="12mm"/>
          <fo:region-after extent="8mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <xsl:choose>
        <xsl:when test="carrier">
          <xsl:apply-templates select="carrier"/>
        </xsl:when>
        <xsl:otherwise>
          <!-- a document needs one page at least -->
          <fo:page-sequence master-reference="page">
            <fo:flow flow-name="xsl-region-body">
              <fo:block/>
            </fo:flow>
          </fo:page-sequence>
        </xsl:otherwise>
      </xsl:choose>
    </fo:root>
  </xsl:template>

  <xsl:template match="carrier">
    <fo:page-sequence master-reference="page">
      <fo:static-content flow-name="xsl-region-before">
        <fo:block font-family="Helvetica" font-size="16pt" font-weight="bold"
                  border-bottom-style="solid" border-bottom-width="0.5pt" border-bottom-color="black">
          <xsl:value-of select="@title"/>
        </fo:block>
      </fo:static-content>
      <fo:static-content flow-name="xsl-region-after">
        <fo:block font-family="Helvetica" font-size="8pt" text-align="center">
          <fo:page-number/>
        </fo:block>
      </fo:static-content>
      <fo:flow flow-name="xsl-region-body">
        <xsl:call-template name="head"/>
        <xsl:if test="channelunit">
          <xsl:call-template name="units"/>
        </xsl:if>
        <xsl:call-template name="notes"/>
      </fo:flow>
    </fo:page-sequence>
  </xsl:template>

  <!-- label and value pairs of the page head -->
  <xsl:template name="head">
    <fo:table table-layout="fixed" width="180mm" space-after="6mm" font-family="Helvetica" font-size="10pt">
      <fo:table-column column-width="40mm"/>
      <fo:table-column column-width="140mm"/>
      <fo:table-body>
        <xsl:call-template name="head-row">
          <xsl:with-param name="label" select="@numberLabel"/>
          <xsl:with-param name="value" select="@number"/>
        </xsl:call-template>
        <xsl:call-template name="head-row">
          <xsl:with-param name="label" select="@dateLabel"/>
          <xsl:with-param name="value" select="@date"/>
        </xsl:call-template>
        <xsl:call-template name="head-row">
          <xsl:with-param name="label" select="@locationLabel"/>
          <xsl:with-param name="value" select="@location"/>
        </xsl:call-template>
        <xsl:call-template name="head-row">
          <xsl:with-param name="label" select="@userLabel"/>
          <xsl:with-param name="value" select="@user"/>
        </xsl:call-template>
        <xsl:if test="@displayFileName = '1'">
          <xsl:call-template name="head-row">
            <xsl:with-param name="label" select="@filenameLabel"/>
            <xsl:with-param name="value" select="@filename"/>
          </xsl:call-template>
        </xsl:if>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template name="head-row">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <fo:table-row>
      <fo:table-cell padding="1pt">
        <fo:block font-weight="bold"><xsl:value-of select="$label"/>:</fo:block>
      </fo:table-cell>
      <fo:table-cell padding="1pt">
        <fo:block><xsl:value-of select="$value"/></fo:block>
      </fo:table-cell>
    </fo:table-row>
  </xsl:template>

  <!-- the channel unit table -->
  <xsl:template name="units">
    <fo:table table-layout="fixed" width="180mm" space-after="6mm" font-family="Helvetica" font-size="9pt">
      <fo:table-column column-width="12mm"/>
      <fo:table-column column-width="33mm"/>
      <fo:table-column column-width="12mm"/>
      <fo:table-column column-width="33mm"/>
      <fo:table-column column-width="40mm"/>
      <fo:table-column column-width="50mm"/>
      <fo:table-header>
        <fo:table-row font-weight="bold" background-color="#E0E0E0">
          <xsl:call-template name="header-cell"><xsl:with-param name="text" select="@positionHeader"/></xsl:call-template>
          <xsl:call-template name="header-cell"><xsl:with-param name="text" select="@typeHeader"/></xsl:call-template>
          <xsl:call-template name="header-cell"><xsl:with-param name="text" select="@twinHeader"/></xsl:call-template>
          <xsl:call-template name="header-cell"><xsl:with-param name="text" select="@inputFreqHeader"/></xsl:call-template>
          <xsl:call-template name="header-cell"><xsl:with-param name="text" select="@outputFreqHeader"/></xsl:call-template>
          <xsl:call-template name="header-cell"><xsl:with-param name="text" select="@programHeader"/></xsl:call-template>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:apply-templates select="channelunit"/>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template name="header-cell">
    <xsl:param name="text"/>
    <fo:table-cell padding="2pt" border-style="solid" border-width="0.5pt" border-color="black">
      <fo:block><xsl:value-of select="$text"/></fo:block>
    </fo:table-cell>
  </xsl:template>

  <!-- one row per twin; an empty slot (twinCount 0) gets one row without twin letter -->
  <xsl:template match="channelunit">
    <xsl:call-template name="twin-row">
      <xsl:with-param name="index" select="1"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="twin-row">
    <xsl:param name="index"/>
    <xsl:variable name="twin" select="substring($twins, $index, 1)"/>
    <fo:table-row>
      <xsl:call-template name="unit-cell">
        <xsl:with-param name="index" select="$index"/>
        <xsl:with-param name="text">
          <xsl:if test="$index = 1"><xsl:value-of select="@position"/></xsl:if>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="unit-cell">
        <xsl:with-param name="index" select="$index"/>
        <xsl:with-param name="text">
          <xsl:if test="$index = 1"><xsl:value-of select="@name"/></xsl:if>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="unit-cell">
        <xsl:with-param name="index" select="$index"/>
        <xsl:with-param name="text">
          <xsl:if test="@twinCount &gt; 0"><xsl:value-of select="$twin"/></xsl:if>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="unit-cell">
        <xsl:with-param name="index" select="$index"/>
        <xsl:with-param name="text" select="@*[name() = concat('inputFreq', $twin)]"/>
      </xsl:call-template>
      <xsl:call-template name="unit-cell">
        <xsl:with-param name="index" select="$index"/>
        <xsl:with-param name="text" select="@*[name() = concat('outputFreq', $twin)]"/>
      </xsl:call-template>
      <xsl:call-template name="unit-cell">
        <xsl:with-param name="index" select="$index"/>
        <xsl:with-param name="text" select="@*[name() = concat('program', $twin)]"/>
      </xsl:call-template>
    </fo:table-row>
    <xsl:if test="$index &lt; @twinCount and $index &lt; string-length($twins)">
      <xsl:call-template name="twin-row">
        <xsl:with-param name="index" select="$index + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- the first row of a unit is ruled off from the unit above -->
  <xsl:template name="unit-cell">
    <xsl:param name="index"/>
    <xsl:param name="text"/>
    <fo:table-cell padding="2pt" border-left-style="solid" border-left-width="0.5pt" border-left-color="black"
                   border-right-style="solid" border-right-width="0.5pt" border-right-color="black"
                   border-bottom-style="solid" border-bottom-color="black">
      <xsl:attribute name="border-bottom-width">
        <xsl:choose>
          <xsl:when test="$index &lt; @twinCount">0pt</xsl:when>
          <xsl:otherwise>0.5pt</xsl:otherwise>
        </xsl:choose>
      </xsl:attribute>
      <fo:block><xsl:value-of select="$text"/></fo:block>
    </fo:table-cell>
  </xsl:template>

  <!-- the notes, one line each -->
  <xsl:template name="notes">
    <fo:block font-family="Helvetica" font-size="10pt" font-weight="bold" space-after="2pt">
      <xsl:value-of select="@notesLabel"/>
    </fo:block>
    <xsl:call-template name="note"><xsl:with-param name="text" select="@notes1"/></xsl:call-template>
    <xsl:call-template name="note"><xsl:with-param name="text" select="@notes2"/></xsl:call-template>
    <xsl:call-template name="note"><xsl:with-param name="text" select="@notes3"/></xsl:call-template>
    <xsl:call-template name="note"><xsl:with-param name="text" select="@notes4"/></xsl:call-template>
    <xsl:call-template name="note"><xsl:with-param name="text" select="@notes5"/></xsl:call-template>
  </xsl:template>

  <xsl:template name="note">
    <xsl:param name="text"/>
    <xsl:if test="$text">
      <fo:block font-family="Helvetica" font-size="10pt"><xsl:value-of select="$text"/></fo:block>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
