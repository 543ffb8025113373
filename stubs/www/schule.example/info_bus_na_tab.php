<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>Schulbusse</title>
</head>
<body>
<h2>Busfahrpläne: Nachmittagsfahrten nach der 10. Stunde</h2>
<p>Die Fahrpläne gelten ab dem ersten Schultag.</p>
<table border="1" width="100%">
	<tr>
		<td><font size="2"><b>Linie</b></font></td>
		<td><font size="2"><b>Ziel</b></font></td>
		<td><font size="2"><b>über</b></font></td>
		<td><font size="2">Busunternehmen</font></td>
	</tr>
	<tr>
		<td><font size="2"><a href="info_bus_731.php">731</a></font></td>
		<td><font size="2">Kleinau</font></td>
		<td><font size="2">Talheim</font></td>
		<td><font size="2">Omnibus Maier</font></td>
	</tr>
	<tr>
		<td><font size="2"><a href="info_bus_732.php">732</a></font></td>
		<td><font size="2">Neustadt</font></td>
		<td><font size="2"></font></td>
		<td><font size="2"></font></td>
	</tr>
</table>
</body>
</html>
