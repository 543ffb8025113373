<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>Linie 722</title>
</head>
<body>
<p><a href="info_bus_fr_tab.php">Zurück zur Übersicht</a></p>
<!-- MSTableType="nolayout" -->
<table border="1">
	<tr>
		<td colspan="3"><b>Linie RBO Nr. 722</b> nach Talheim</td>
	</tr>
	<tr>
		<td colspan="2"><b>Haltestelle</b></td>
		<td><b>Abfahrt</b></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Gymnasium</font></td>
		<td><font size="2">13:10</font></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Bergfeld, Schule</font></td>
		<td><font size="2">13:25</font></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Talheim, Rathaus</font></td>
		<td><font size="2">13:40</font></td>
	</tr>
</table>
<p>Änderungen vorbehalten.</p>
</body>
</html>
